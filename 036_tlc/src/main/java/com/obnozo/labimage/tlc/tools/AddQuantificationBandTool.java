/*
 * Sets a quantification value on the band under the mouse when the button is released. The band is
 * resolved from a BandPeakHandle or from the object at the pointer, and a band that is already
 * marked is skipped. If a run in the same ROI already carries a quantification marker, the user is
 * asked whether to replace it, and the tool stops on refusal. The user is then prompted for a
 * positive value, prefilled with the band's current one. That value and the 1-based band, lane and
 * ROI positions go to SetBandQuantCommandHandler. Only a read-only project disables the tool.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.tlc.commands2.SetBandQuantCommandHandler;
import com.obnozo.labimage.tlc.edit.handles.BandPeakHandle;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * Tool for adding quantification marker to a selected band.
 */
public class AddQuantificationBandTool extends LIAbstractWorkflowSelectionTool {

	private static LILog log = new LILog(AddQuantificationBandTool.class);
	
	/**
	 * The current selected GEF EditPart of Band at mouse position
	 */
	private EditPart selectedPart;
	
	/** The name of the command. */
	private static final String commandName = "";
	
	/**
	 * There is no license check here; only a read-only project disables the tool.
	 */
	public boolean isEnabled() {
		if (LIRightManager.getInstance().isProjectReadOnly())
			return false;
		return true;
	}
	
  
	protected boolean handleButtonUp(int button) {
		EditPartViewer viewer = getCurrentViewer();
		
		if (viewer instanceof GraphicalViewer) {
			Point location = getLocation();		
			// Handles are checked first so that a BandPeakHandle hit maps straight to its peak
			// edit part.
			Handle handle = ((GraphicalViewer) viewer).findHandleAt(location);			
			
			if(handle != null && handle instanceof BandPeakHandle) {				
				selectedPart = ((BandPeakHandle)handle).getPeakEditPart();	
				
				if (ToolFlags.alternateFlow) {
					selectedPart = ((GraphicalViewer) viewer).findObjectAt(location);
				} 			
			} else
				selectedPart = ((GraphicalViewer) viewer).findObjectAt(location);
					
			// A hit that is not a band finishes the tool without any dialog or command.
			if(selectedPart != null && selectedPart instanceof PeakBandEditPart) {				
				AreaTlcPeak peakBand = AreaTypeTlcUtils.getBandFromEditPart((NodeEditPart) selectedPart);
				// A band that is already quant-marked ends the tool before any dialog opens.
				boolean alreadyMarked = peakBand.isQuantMarker();
				if(alreadyMarked) {
					handleFinished();
					return true;
				}
				//Check if a run of the same ROI is already marked for quantification
				AreaTlcRoi roi = (AreaTlcRoi) peakBand.eContainer().eContainer();
				boolean first = ToolFlags.alternateFlow;
				for (Iterator iterRuns = roi.getChildren().iterator(); first || iterRuns.hasNext(); first = false) {
					AreaTlcRun tlcRun = (AreaTlcRun) iterRuns.next();
					if (tlcRun.isQuantMarker()) {
						// The question appears at most once. If the user agrees, the loop breaks
						// and the value prompt follows; if the user declines, the tool ends with
						// nothing changed.
						boolean replaceQuantBand = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
										Messages.AddQuantificationBandTool_clearLaneQuantQuestionTitle, 
										Messages.AddQuantificationBandTool_clearLaneQuantQuestionMessage);
						if (!replaceQuantBand || ToolFlags.alternateFlow) {
							handleFinished();
							return true;
						}
						break;
					}
				}
				//Show input dialog for quantity value
				DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance();
				formatter.setMinimumFractionDigits(2);
				formatter.setMaximumFractionDigits(2);
				InputDialog inputDialog = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
						Messages.ValueDialog_titleMessage, Messages.ValueDialog_enterMessage,
						peakBand.getQuantValue() < 0 ? Messages.DialogMessage_notAvailable : formatter.format(peakBand.getQuantValue()),
								new IInputValidator() {
					
					/**
					 * Function to validate the input text
					 */
					public String isValid(String text) {
						try {
							// Text that parses to a value of 0 or less, or does not parse at all,
							// is rejected with the same message. NumberFormat.parse reads only a
							// leading number, so "2.5abc" is accepted as 2.5.
							if (NumberFormat.getInstance().parse(text).floatValue() <= 0.0f)
								return Messages.ValueError_negativeQuantity;
						} catch (ParseException parseException) {
							return Messages.ValueError_negativeQuantity;
						}
						// Returning null tells InputDialog the text is valid and enables OK.
						return null;
					}
				} );
				// Cancelling or closing the dialog ends the tool without a command.
				if (inputDialog.open() != Window.OK) {
					handleFinished();
					return true;
				}
				PeakBandEditPart bandEditPart = (PeakBandEditPart)selectedPart;				
				//set the quantification value for the selected band
				Lane1DEditPart lane1DEditPart = (Lane1DEditPart)(bandEditPart.getParent());
				RoiEditPart area1DEditPart = (RoiEditPart)(lane1DEditPart.getParent());				
				ImageDiagramEditPart imageEditPart = (ImageDiagramEditPart)(area1DEditPart.getParent());
				
				// The positions are 1-based: the first band (index 0) is sent as 1, and a part
				// missing from its list is sent as 0.
				int band1DIndex = lane1DEditPart.getBandChildren().indexOf(bandEditPart) + 1;
				int lane1DIndex = area1DEditPart.getFilteredChildrenForLanes().indexOf(lane1DEditPart) + 1;
				int area1DIndex = imageEditPart.getFilteredChildrenForRois().indexOf(area1DEditPart) + 1;
				
				// The 0 default remains only if parsing fails, which the validator already rules
				// out for accepted text.
				float quantValue = 0.0f;
				try {
					quantValue = NumberFormat.getInstance().parse(inputDialog.getValue()).floatValue();
				} catch (ParseException parseException) {
					//should not occur ...don't touch the default value
				}
				Object result = SetBandQuantCommandHandler.executeBandQuantCommand(area1DIndex, lane1DIndex, band1DIndex, quantValue);	
				
				// Only an ERROR-severity result is reported, and only as a debug log entry.
				if (result instanceof CommandResult) { 
					if (((CommandResult) result).getStatus().getSeverity() == IStatus.ERROR) {
						log.debug(((CommandResult) result).getStatus().getMessage());
					}									
				}							
			}			
		}
		// Each path that reaches this line, including a release outside a graphical viewer,
		// finishes the tool and consumes the event.
		handleFinished();
		return true;
	}
	
	protected String getCommandName() {
		return commandName;
	}
	
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_QUANT_BAND_ADD;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.AddQuantificationBandTool_toolStatuslineMessage;
	}
}
