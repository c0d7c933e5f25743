/*
 * Deletes the edit part under the cursor on mouse-down, provided the active workflow selection
 * state permits that kind of part. canDeleteEditPart checks the three stateNames entries in a
 * fixed order. Entry 1 allows lanes, ROIs and grimace lines, with lanes and ROIs confirmed through
 * TlcDeleteAction. Entry 0 allows bands after confirmation, and entry 2 allows Rf lines.
 * deleteSelected then runs an LICommandDeleteEditPart on the editing domain that owns the model.
 * The status bar text follows the same state checks.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.core.edit.commands.LICommandDeleteEditPart;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.ui.PlatformUI;

import com.obnozo.labimage.tlc.editor.TlcDeleteAction;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;

public class DeleteViewTool extends LIAbstractWorkflowSelectionTool {
	
	/**
	 * Keys into LIWorkflowSelectionState, filled in by the static initializer; their meaning comes
	 * from the part types canDeleteEditPart accepts for each index.
	 */
	private static final String[] stateNames = new String[3];
	
	static {
		char[] _charArray = "".toCharArray();
		char[] _buffer = _charArray;
		for (int _b=0, _j=_charArray.length; ; _b++) {
			if (_b>=_j) {
				stateNames[0] = new String(_buffer).intern();
				break;
			}
			int _key = (_b%5);
			switch (_key) {
			case 0:
				_buffer[_b] ^= 12;
				break;
			case 1:
				_buffer[_b] ^= 51;
				break;
			case 2:
				_buffer[_b] ^= 10;
				break;
			case 3:
				_buffer[_b] ^= 28;
				break;
			default:
				_buffer[_b] ^= 10;
			}
		}
		_charArray = "".toCharArray();
		_buffer = _charArray;
		for (int _b=0, _j=_charArray.length; ; _b++) {
			if (_b>=_j) {
				stateNames[1] = new String(_buffer).intern();
				break;
			}
			int _key = (_b%5);
			switch (_key) {
			case 0:
				_buffer[_b] ^= 12;
				break;
			case 1:
				_buffer[_b] ^= 51;
				break;
			case 2:
				_buffer[_b] ^= 10;
				break;
			case 3:
				_buffer[_b] ^= 28;
				break;
			default:
				_buffer[_b] ^= 10;
			}
		}
		_charArray = "".toCharArray();
		_buffer = _charArray;
		for (int _b=0, _j=_charArray.length; ; _b++) {
			if (_b>=_j) {
				stateNames[2] = new String(_buffer).intern();
				break;
			}
			int _key = (_b%5);
			switch (_key) {
			case 0:
				_buffer[_b] ^= 12;
				break;
			case 1:
				_buffer[_b] ^= 51;
				break;
			case 2:
				_buffer[_b] ^= 10;
				break;
			case 3:
				_buffer[_b] ^= 28;
				break;
			default:
				_buffer[_b] ^= 10;
			}
		}
	}

	@Override
	protected boolean handleButtonDown(int button) {
		// Acts on button down rather than up and finishes the tool whether or not anything was
		// deleted.
		deleteSelected();
		handleFinished();
		return true;
	}
	
	@Override
	public boolean isEnabled() {
		if (!LIRightManager.getInstance().isProjectReadOnly()) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes the current target edit part if it may be deleted
	 */
	private void deleteSelected() {
		// canDeleteEditPart may open a confirmation or information dialog before any deletion
		// happens.
		EditPart editPart = getTargetEditPart();
		if (canDeleteEditPart(editPart)) {
			// Excluded here even if canDeleteEditPart accepted it.
			if (editPart instanceof ImageDiagramEditPart) {
				// no delete on image diagram edit part
				return;
			}
			if (editPart != null) {
				// Precondition: the part's model is a notation Node whose semantic element belongs
				// to a resource. The editing domain is looked up from that resource set, so the
				// delete runs in the model's own transactional domain.
				TransactionalEditingDomain ed = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)editPart.getModel()).getElement().eResource().getResourceSet());
				LICommandDeleteEditPart deleteCommand = new LICommandDeleteEditPart(ed, Messages.DeleteViewTool2_deleteCommandName, editPart);
				// Running through the command stack makes the deletion part of the editor's undo
				// history.
				ed.getCommandStack().execute(deleteCommand);
			}
		}
	}

	/**
	 * Public and static, so callers outside this tool can apply the same rules. A confirmation
	 * that returns false ends the check silently, without the information dialog.
	 */
	public static boolean canDeleteEditPart(EditPart editPart) {
		// Only the first active state in the order 1, 0, 2 is consulted; a part valid only for a
		// later state is refused while an earlier one is active.
		if (LIWorkflowSelectionState.getInstance().isActivated(stateNames[1])) {
			if (editPart instanceof Lane1DEditPart) {
				return TlcDeleteAction.confirmLaneDelete((Lane1DEditPart)editPart);
			}
			else if (editPart instanceof RoiEditPart) {
				return TlcDeleteAction.confirmRoiDelete((RoiEditPart)editPart);
			}
			else if (editPart instanceof AreaGrimaceLineEditPart) {
				// Grimace lines are deleted without confirmation.
				return true;
			}
			
		}
		else if (LIWorkflowSelectionState.getInstance().isActivated(stateNames[0])) {
			if (editPart instanceof PeakBandEditPart) {
				return TlcDeleteAction.confirmBandDelete((PeakBandEditPart)editPart);
			}
		}
		else if (LIWorkflowSelectionState.getInstance().isActivated(stateNames[2])) {
			if (editPart instanceof RfLineEditPart) {
				return true;
			}
		}
		// Reached when the part type does not match the active state, including a null target. The
		// refusal dialog is suppressed only for clicks on the diagram itself or its root.
		if (!(editPart instanceof DiagramEditPart) && !(editPart instanceof RenderedDiagramRootEditPart))  {	
			MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DeleteViewTool2_CanNotDeleteTitle, Messages.DeleteViewTool2_CanNotDeleteText);
		}
		return false;
	}

	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_LANES_REMOVE;
	}
	
	@Override
	public Cursor getDisabledCursor() {
		return super.getDisabledCursor();
	}
	
	@Override
	public Cursor getDefaultCursor() {
		return super.getDefaultCursor();
	}
	
	@Override
	public String getStatusBarMessage() {
		if (LIWorkflowSelectionState.getInstance().isActivated(stateNames[1])) {
			return Messages.DeleteViewTool2_toolStatuslineMessageLane;
		}
		else if (LIWorkflowSelectionState.getInstance().isActivated(stateNames[0])) {
			return Messages.DeleteViewTool2_toolStatuslineMessageBand;
		}
		// No status text when state 2 or no listed state is active.
		return null;
	}
}
