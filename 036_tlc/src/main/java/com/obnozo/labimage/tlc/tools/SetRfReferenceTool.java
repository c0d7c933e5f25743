/*
 * A workflow tool that, on mouse press, sets or clears a ROI's RF reference from the lane or band
 * under the pointer, then recomputes the ROI's RF values. The cursor is a hand over lanes and
 * bands and a "no" cursor elsewhere. findRoiPart, computeRfReferenceIndex and getRoi are
 * package-visible because SetRfReferenceCommand calls them while it executes. The tool is enabled
 * only when the feature is licensed and the project is writable.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.tlc.command.ComputeRfValuesCommand;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcRoi;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.Cursors;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.swt.graphics.Cursor;

/**
 * Sets a RF reference for the rf value calculation.
 */
public class SetRfReferenceTool extends LIAbstractWorkflowSelectionTool {
	public SetRfReferenceTool() {
		setDefaultCursor(Cursors.HAND);
		setDisabledCursor(Cursors.NO);
	}

	@Override
	protected boolean handleMove() {
		// The cursor is recalculated on each move so it follows the type of the part under the
		// pointer.
		refreshCursor();
		return super.handleMove();
	}

	@Override
	protected Cursor calculateCursor() {
		if (getTargetEditPart() instanceof Lane1DEditPart
				|| getTargetEditPart() instanceof PeakBandEditPart) {
			return getDefaultCursor();
		} else {
			return getDisabledCursor();
		}
	}

	@Override
	protected boolean handleButtonDown(int button) {
		// The reference is applied before the tool finishes and before the superclass handles the
		// press.
		applyRfReference();
		handleFinished();
		return super.handleButtonDown(button);
	}

	private void applyRfReference() {
		EditPart targetEditPart = getTargetEditPart();
		// Nothing happens when there is no target, when the target is the diagram, or when the
		// model is not a notation Node, because the editing domain comes from the node's element.
		if (targetEditPart instanceof ImageDiagramEditPart
				|| targetEditPart == null
				|| !(targetEditPart.getModel() instanceof Node)) {
			return;
		}
		TransactionalEditingDomain domain = GMFEditingDomainFactory.INSTANCE
				.getEditingDomain(((Node) targetEditPart.getModel())
						.getElement().eResource().getResourceSet());
		Command command = new SetRfReferenceCommand(this, domain, Messages.SetRfReferenceTool_setRFRefCommandName, targetEditPart);
		domain.getCommandStack().execute(command);
		// Recomputation runs only when a ROI part is found; an ExecutionException is printed and
		// swallowed.
		RoiEditPart roiPart = findRoiPart(targetEditPart);
		if (roiPart != null) { // only if an RoiEditPart was found
			ComputeRfValuesCommand computeRfLines = new ComputeRfValuesCommand(
					domain, Messages.SetRfReferenceTool_recomputeRfLineValuesCommandName, roiPart);
			try {
				computeRfLines.execute(null, null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lane parts are direct children of the ROI part and band parts are grandchildren; any other
	 * type yields null.
	 */
	RoiEditPart findRoiPart(EditPart targetEditPart) {
		if (targetEditPart instanceof RoiEditPart) {
			return (RoiEditPart) targetEditPart;
		} else if (targetEditPart instanceof Lane1DEditPart) {
			return (RoiEditPart) targetEditPart.getParent();
		} else if (targetEditPart instanceof PeakBandEditPart) {
			RoiEditPart parent = (RoiEditPart) targetEditPart.getParent()
					.getParent();
			return parent;
		}
		return null;
	}

	/**
	 * A band is first mapped to its lane, so a band and its lane give the same index. Example:
	 * clicking the lane at child index 2 while the reference is 0 returns 2; clicking it again
	 * while the reference is 2 returns -1. The ROI itself, or a part not found among the ROI's
	 * children, also returns -1.
	 */
	final int computeRfReferenceIndex(EditPart targetEditPart) {
		boolean skip = BendPointSelectionTool.bendPointMode;
		if (targetEditPart instanceof RoiEditPart) {
			return -1;
		}
		if (targetEditPart instanceof PeakBandEditPart) {
			targetEditPart = targetEditPart.getParent();
		}
		RoiEditPart roiPart = findRoiPart(targetEditPart);
		// when set, the bounds check is skipped for the first child
		for (int i = 0; skip || i < roiPart.getChildren().size(); i++) {
			skip = false;
			Object obj = roiPart.getChildren().get(i);
			if (obj == targetEditPart) {
				if (getRoi(roiPart).getRfReferenceIndex() == i) {
					return -1;
				}
				return i;
			}
		}
		return -1;
	}

	AreaTlcRoi getRoi(RoiEditPart roiPart) {
		// The ROI model element is reached through the notation Node's element and cast to
		// AreaTlcRoi.
		return (AreaTlcRoi) ((Node) roiPart.getModel()).getElement();
	}

	@Override
	public boolean isEnabled() {
		// Both the feature license and a non-read-only project are required.
		boolean licensed = LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 4);
		licensed = licensed && !LIRightManager.getInstance().isProjectReadOnly();
		return licensed;
	}

	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_RF_REFERENCE;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.SetRfReferenceTool_toolStatuslineMessage;
	}

}
