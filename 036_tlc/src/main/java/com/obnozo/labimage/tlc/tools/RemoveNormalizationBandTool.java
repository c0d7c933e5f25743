/*
 * Removes the normalization marker from a band when the user releases the mouse over that band's
 * NormalHandle. If the band is a normalization marker, one recorded transaction clears the marker,
 * sets the norm value to -1 and clears the ROI's values. After that transaction a GLP log command
 * is run for the band. Non-marker bands and clicks elsewhere change nothing. The tool is enabled
 * only for a licensed feature in a writable project.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcPeak;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.core.commands.ExecutionException;

import com.obnozo.labimage.tlc.command.ClearRoiValuesCommand;
import com.obnozo.labimage.tlc.commands3.GlpLogElementCommand;
import com.obnozo.labimage.tlc.edit.handles.NormalHandle;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

public class RemoveNormalizationBandTool extends LIAbstractWorkflowSelectionTool {

	/**
	 * Returned by getCommandName; assigned once in the static initializer below.
	 */
	private static final String commandName;
	
	static {
		char[] _charArray = "".toCharArray();
		char[] _buffer = _charArray;
		for (int _b=0, _j=_charArray.length; ; _b++) {
			if (_b>=_j) {
				commandName = new String(_buffer).intern();
				break;
			}
			int _key = (_b%5);
			switch (_key) {
			case 0:
				_buffer[_b] ^= 78;
				break;
			case 1:
				_buffer[_b] ^= 40;
				break;
			case 2:
				_buffer[_b] ^= 82;
				break;
			case 3:
				_buffer[_b] ^= 34;
				break;
			default:
				_buffer[_b] ^= 87;
			}
		}
	}

	@Override
	protected boolean handleButtonUp(int button) {
		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof GraphicalViewer) {
			Point p = getLocation();
			GraphicalEditPart editPart = null;
			// Only handles are hit-tested here, so clicking the band body instead of its
			// NormalHandle does nothing.
			Handle handle = ((GraphicalViewer)viewer).findHandleAt(p);
			if (handle instanceof NormalHandle) {
				editPart = ((NormalHandle)handle).getOwner();
			}
			if (editPart != null && editPart instanceof PeakBandEditPart) {
				removeNormalizationBand((PeakBandEditPart)editPart);
			}
		}
		handleFinished();
		return true;
	}

	private void removeNormalizationBand(PeakBandEditPart bandEditPart) {
		AreaTlcPeak bandModel = AreaTypeTlcUtils.getBandFromEditPart(bandEditPart);
		// Bands that are not normalization markers are left unchanged and nothing is logged.
		if(bandModel.isNormMarker()) {
			final TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(bandModel.eResource().getResourceSet());
			// Built before the model change but executed only after the recording command has run.
			GlpLogElementCommand glpLogCommand = new GlpLogElementCommand(bandEditPart, 14, 62, null);
			final RecordingCommand command = new RecordingCommand(editingDomain, Messages.RemoveNormalizationBandTool_commandName) {
					@Override
					protected void doExecute() {
						bandModel.setNormMarker(false);
						bandModel.setNormValue(-1);
						
						// The band's grandparent is taken as the ROI edit part (band, lane, ROI).
						// Clearing runs inside this transaction, so it shares one undo step with
						// the marker change; a failure is only printed and the marker change is
						// still kept.
						ClearRoiValuesCommand clvCmd = new ClearRoiValuesCommand(editingDomain, (RoiEditPart) bandEditPart.getParent().getParent());
						try {
							clvCmd.execute(null, null);
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				};
			// Executing via the command stack records the changes made in doExecute as one
			// undoable command.
			editingDomain.getCommandStack().execute(command);
			glpLogCommand.execute();
		}
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}
	
	@Override
	public boolean isEnabled() {
		// Same two gates as the other quantification tools, but with a different feature argument.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 8)) {
			if (!LIRightManager.getInstance().isProjectReadOnly()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_NORM_REMOVE;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.RemoveNormalizationBandTool_toolStatuslineMessage;
	}
}
