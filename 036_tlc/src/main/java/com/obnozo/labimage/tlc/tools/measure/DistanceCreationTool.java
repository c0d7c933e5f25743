/*
 * Measures the distance the user drags on the diagram and passes it, rounded to whole units, to
 * the lane width hint option, which is then taken out of measuring mode. If the shared recording
 * flag is set when the drag ends, it also flips Activator.loadEnabled.
 */
package com.obnozo.labimage.tlc.tools.measure;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.parametervalues.tools.LISelectRotationAngleTool;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.combo.LaneWidthHintOption;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;

/**
 * Tool that measures the dragged distance and passes it to the lane width hint option
 *
 */
public class DistanceCreationTool extends LISelectRotationAngleTool {

	/**
	 * Shared static flag, read once at the start of each measurement.
	 */
	public static boolean recording = false;
	
	@Override
	protected void performCreation(int button){
		// Snapshot of the flag taken before any other step runs.
		boolean loadingFlag = recording;
		
		DiagramEditPart dep = (DiagramEditPart)this.getCurrentViewer().getRootEditPart().getChildren().get(0);
		IFigure refFigure = dep.getFigure();
		Point p1 = getStartLocation();
		Point p2 = p1.getTranslated(getDragMoveDelta());
		// Both points are converted to the diagram figure's relative coordinates so the distance
		// is measured in diagram units.
		refFigure.translateToRelative(p1);
		refFigure.translateToRelative(p2);
		
		// Math.round gives the nearest whole number, so a distance of 12.5 becomes 13.
		double roundedDist = Math.round(p1.getDistance(p2));
		
		LaneWidthHintOption.getInstance().setSelection(roundedDist);
		
		LaneWidthHintOption.getInstance().setMeasuring(false);

		
		// The load flag is flipped only when recording was set at the start.
		if(loadingFlag){
			Activator.loadEnabled = !Activator.loadEnabled;
		}
		
	}	
	
}
