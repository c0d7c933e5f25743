/*
 * Adds a normalization marker to the band under the mouse when the button is released. The band
 * comes from a BandPeakHandle or from the object at the pointer. A band that is already marked is
 * skipped. Otherwise the band → lane → ROI → image edit-part chain gives 1-based positions, which
 * go to AddNormalizationBandHandler, and an error status is logged at debug level. Each release
 * inside a graphical viewer ends the tool through handleFinished, and isEnabled requires a
 * licensed feature and a writable project.
 */
package com.obnozo.labimage.tlc.tools;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.workflow.external.tools.LIAbstractWorkflowSelectionTool;
import com.obnozo.labimage.tlc.commands2.AddNormalizationBandHandler;
import com.obnozo.labimage.tlc.edit.handles.BandPeakHandle;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

/**
 * Tool to add the normalization marker to a band.
 */
public class AddNormalizationBandTool extends LIAbstractWorkflowSelectionTool {

	/**
	 * Edit part resolved at the latest button release; it is reassigned on every release inside a
	 * graphical viewer.
	 */
	private EditPart selectedPart;
	private static LILog log = new LILog(AddNormalizationBandTool.class);
	private static final String commandName = "";
	
	protected boolean handleButtonUp(int button) {
		EditPartViewer viewer = getCurrentViewer();
		
		if (viewer instanceof GraphicalViewer) {
			Point location = getLocation();		
			// Handles are looked up first; a BandPeakHandle hands back its peak edit part
			// directly.
			Handle handle = ((GraphicalViewer) viewer).findHandleAt(location);			
			
			if(handle != null && handle instanceof BandPeakHandle) {				
				selectedPart = ((BandPeakHandle)handle).getPeakEditPart();	
				
				if (ToolFlags.alternateFlow) { 
					selectedPart = ((GraphicalViewer) viewer).findObjectAt(location);
				}			
			} else
				selectedPart = ((GraphicalViewer) viewer).findObjectAt(location);			
			
			// Any hit that is not a PeakBandEditPart, such as the background, a lane or a ROI,
			// falls through to handleFinished and no command runs.
			if(selectedPart != null 
					&& selectedPart instanceof PeakBandEditPart) {				
				// A band that already carries the normalization marker finishes the tool and no
				// command is issued.
				boolean alreadyMarked = AreaTypeTlcUtils.getBandFromEditPart((NodeEditPart) selectedPart).isNormMarker();
				if(alreadyMarked) {
					handleFinished();
					return true;
				}
				
				PeakBandEditPart bandEditPart = (PeakBandEditPart)selectedPart;				
				//add normalization for the selected band
				Lane1DEditPart lane1DEditPart = (Lane1DEditPart)(bandEditPart.getParent());
				RoiEditPart area1DEditPart = (RoiEditPart)(lane1DEditPart.getParent());				
				ImageDiagramEditPart imageEditPart = (ImageDiagramEditPart)(area1DEditPart.getParent());
				
				// The handler takes 1-based positions, so the third band of a lane (list index 2)
				// is passed as 3. Lanes and ROIs are counted in their filtered child lists, and a
				// part missing from its list gives -1 + 1 = 0.
				int band1DIndex = lane1DEditPart.getBandChildren().indexOf(bandEditPart) + 1;
				int lane1DIndex = area1DEditPart.getFilteredChildrenForLanes().indexOf(lane1DEditPart) + 1;
				int area1DIndex = imageEditPart.getFilteredChildrenForRois().indexOf(area1DEditPart) + 1;
				
				Object result = AddNormalizationBandHandler.executeNormalizationCommand(area1DIndex, lane1DIndex, band1DIndex);	
				
				// Only an ERROR-severity CommandResult is logged, and only at debug level;
				// warnings and other result types are ignored.
				if (result instanceof CommandResult) { 
					if (((CommandResult) result).getStatus().getSeverity() == IStatus.ERROR) {
						log.debug(((CommandResult) result).getStatus().getMessage());
					}									
				}								
			}			
		}
		
		handleFinished();
		return true;
	}
	
	public boolean isEnabled() {
		// The tool is enabled only when the licensed feature is present and the project is not
		// read-only.
		if(LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 8)
				&& !LIRightManager.getInstance().isProjectReadOnly()) {
			return true;
		} else
			return false;
	}

	protected String getCommandName() {
		return commandName;
	}
	
	public String getKey() {
		return PreferenceConstants.PREF_WORKFLOW_NORM_ADD;
	}

	@Override
	public String getStatusBarMessage() {
		return Messages.AddNormalizationBandTool_toolStatuslineMessage;
	}
}
