/*
 * Measures a drag on the diagram and writes its length into the shared pixel-size spinner when the
 * drag ends, with both endpoints taken in diagram-relative coordinates.
 */
package com.obnozo.labimage.core.preprocessing.commands.drawing;

import com.obnozo.labimage.core.preprocessing.commands.commandchoices.PixelSizeSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.parametervalues.tools.LISelectRotationAngleTool;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;

public class LengthCreationTool extends LISelectRotationAngleTool {

	@Override
	protected void performCreation(int button) {
		boolean doSnap = LineCreationTool.snapEnabled;
		RootEditPart rootEditPart = getCurrentViewer().getRootEditPart();
		DiagramEditPart gmfDiagramEditPart = (DiagramEditPart)rootEditPart.getChildren().get(0);
		Point p0 = getStartLocation();
		Point p1 = p0.getTranslated(getDragMoveDelta());
		gmfDiagramEditPart.getFigure().translateToRelative(p0);
		gmfDiagramEditPart.getFigure().translateToRelative(p1);

		// This is the straight-line distance between the translated endpoints, rounded to the
		// nearest int; a drag from (0,0) to (3,4) stores 5.
		int dist = (int)Math.round(p0.getDistance(p1));
		
		PixelSizeSpinnerValues.getInstance().setSelection(dist);

		// While snapEnabled is set, each finished drag inverts verbose, so two such drags put it
		// back as it was.
		if(doSnap) PreprocessingCommandHandler.verbose =! PreprocessingCommandHandler.verbose;
	}
	
}
