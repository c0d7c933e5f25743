/*
 * Lets the user click a lane, or a band inside it, and set a quantification value for that lane.
 * If the lane is already a quantification marker, the tool just finishes. Otherwise, if any band
 * in the lane's ROI is a quantification marker, the user must first confirm clearing band
 * quantification. The user is then asked for a positive number. The ROI and lane positions and the
 * value go to SetLaneQuantCommandHandler, and an error result is logged. Every path ends with
 * handleFinished.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

import com.obnozo.labimage.tlc.commands2.SetLaneQuantCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

public class AddQuantificationLaneTool extends LIAbstractWorkflowSelectionTool {

	private static LILog log = new LILog(AddQuantificationLaneTool.class);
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
				_buffer[_b] ^= 4;
				break;
			case 1:
				_buffer[_b] ^= 91;
				break;
			case 2:
				_buffer[_b] ^= 87;
				break;
			case 3:
				_buffer[_b] ^= 116;
				break;
			default:
				_buffer[_b] ^= 2;
			}
		}
	}

	@Override
	protected boolean handleButtonUp(int button) {
		EditPartViewer viewer = getCurrentViewer();
		if (viewer instanceof GraphicalViewer) {
			Point p = getLocation();
			EditPart ep = ((GraphicalViewer)viewer).findObjectAt(p);
			// A band click resolves to its parent lane, so both targets go through the same path;
			// any other object under the cursor skips straight to handleFinished.
			if ((ep != null && ep instanceof PeakBandEditPart) || ep instanceof Lane1DEditPart) {
				Lane1DEditPart lane1DEditPart = (Lane1DEditPart)(ep instanceof PeakBandEditPart ? ep.getParent() : ep);
				AreaTlcRun laneModel = AreaTypeTlcUtils.getLaneFromEditPart(lane1DEditPart);
				// A lane that is already a marker gets no dialog and no change.
				if (laneModel.isQuantMarker()) {
					handleFinished();
					return true;
				}
				else {
					// ask for 'clear all quantification band values'
					boolean showQuestion = false;
					// Scans every lane of the same ROI for a band marked for quantification. The
					// inner break only leaves the band loop; once a marker is found the question
					// is shown, and the outer loop then ends by break or return, so it is asked at
					// most once.
					List<?> listLanes = ((AreaTlcRoi)laneModel.eContainer()).getChildren();
					for (Object l : listLanes) {
						List<?> listBands = ((AreaTlcRun)l).getChildren();
						for (Object b : listBands) {
							if (((AreaTlcPeak)b).isQuantMarker()) {
								showQuestion= true;
								break;
							}
						}
						if (showQuestion) {
							if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
									Messages.AddQuantificationLaneTool_clearBandQuantQuestionTitle,
									Messages.AddQuantificationLaneTool_clearBandQuantQuestionMessage)) {
								break;
							}
							else {
								// Declining the question cancels the whole action, so band and
								// lane quantification are never set together by this tool.
								handleFinished();
								return true;
							}
						}
					}
					// ask for lane quantity value
					DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
					df.setMinimumFractionDigits(2);
					df.setMaximumFractionDigits(2);
					InputDialog quant = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
							Messages.ValueDialog_titleMessage, 
							Messages.DialogMessage_enterQuantity, 
							laneModel.getQuantValue()<0 ? Messages.DialogMessage_notAvailable : df.format(laneModel.getQuantValue()), 
									new IInputValidator() {
										public String isValid(String newText) {
											try {
												// Parses with the default locale, matching the
												// displayed format. NumberFormat.parse reads only a
												// leading number, so "2x" passes as 2.
												Float nf = NumberFormat.getInstance().parse(newText).floatValue();
												// Zero, negative and unparseable input all return
												// the same message; returning null marks the text
												// valid.
												if (nf<=0.0F) {
													return Messages.ValueError_negativeQuantity;
												}
											} catch (ParseException e) {
												return Messages.ValueError_negativeQuantity;
											}
											return null;
										}
							});
					// Cancel leaves the model untouched.
					if (quant.open()!=InputDialog.OK) {
						handleFinished();						
						return true;
					}
					
					RoiEditPart roiEditPart = (RoiEditPart)lane1DEditPart.getParent();
					ImageDiagramEditPart imageDiagramEditPart = (ImageDiagramEditPart)roiEditPart.getParent();
					// Positions are 1-based. A lane missing from the filtered list yields 0
					// because indexOf returns -1.
					int laneIndex = roiEditPart.getFilteredChildrenForLanes().indexOf(lane1DEditPart)+1;
					int roiIndex = imageDiagramEditPart.getFilteredChildrenForRois().indexOf(roiEditPart)+1;
					// The text is parsed again because the dialog returns only a string. The
					// validator already accepted it, so the 0 default is kept only if parsing
					// fails here.
					Float quant2 = 0.0f;
					try {
						quant2 = NumberFormat.getInstance().parse(quant.getValue()).floatValue();
					} catch (ParseException e) { }
					
					Object obj = SetLaneQuantCommandHandler.executeLaneQuantCommand(roiIndex, laneIndex, quant2);
					// Only a CommandResult with ERROR severity is logged; other return values are
					// ignored.
					if ((obj instanceof CommandResult && ((CommandResult) obj).getStatus().getSeverity() == IStatus.ERROR) ) {
						log.debug(((CommandResult) obj).getStatus().getMessage());
					}
				}
			}
		}
		handleFinished();
		return true;
	}

	@Override
	protected String getCommandName() {
		return commandName;
	}
	
	@Override
	public boolean isEnabled() {
		// Enabled only when the licensed feature check passes and the project is writable.
		if (LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 7)) {
			if (!LIRightManager.getInstance().isProjectReadOnly()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_QUANT_LANE_ADD;
	}
	
	@Override
	public String getStatusBarMessage() {
		return Messages.AddQuantificationLaneTool_toolStatuslineMessage;
	}
}
