/*
 * Turns a mouse drag into a rotation angle. While dragging, it draws a green line from the press
 * point to the pointer and keeps pushing the drag's slope, folded into whole degrees within [-45,
 * 45], to the shared rotation-angle spinner. It pushes the angle once more when the drag ends, and
 * it creates nothing in the diagram.
 */
package com.obnozo.labimage.core.preprocessing.commands.drawing;

import com.obnozo.labimage.core.preprocessing.commands.commandchoices.RotationAngleSpinnerValues;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.tools.CreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

public class LineCreationTool extends CreationTool {

	/**
	 * Built lazily on the first drag event and reset to null in eraseTargetFeedback, so each drag
	 * starts with a fresh figure.
	 */
	private Polyline feedbackLine;
	/**
	 * LengthCreationTool reads this to decide whether a finished length drag flips the handler's
	 * verbose flag.
	 */
	public static boolean snapEnabled = false;

	@Override
	protected Cursor calculateCursor() {
		return Cursors.CROSS;
	}

	@Override
	protected void showTargetFeedback() {
		if(getState() == STATE_DRAG_IN_PROGRESS) {
			if(feedbackLine == null) {
				feedbackLine = new Polyline();
				feedbackLine.setForegroundColor(ColorConstants.lightGreen);
				feedbackLine.setLineStyle(SWT.LINE_SOLID);
				feedbackLine.addPoint(new Point());
				feedbackLine.addPoint(new Point());
				addFeedback(feedbackLine);
			}	
						
			// get absolute figure coords as copies
			Point startLocation = getStartLocation().getCopy();
			Point endLocation = getLocation().getCopy();	
			
			// convert to relative coords
			feedbackLine.translateToRelative(startLocation);
			feedbackLine.translateToRelative(endLocation);
			
			feedbackLine.setStart(startLocation);
			feedbackLine.setEnd(endLocation);
			
			// This runs on every drag update, so the spinner follows the pointer live rather than
			// only on release.
			applyAngle();
		}		
	}
	
	private void applyAngle() {
		double angle = computeAngle();
		
		RotationAngleSpinnerValues.instance.setSelection(angle);
	}
	
	private double computeAngle() {
		RootEditPart rootEditPart = getCurrentViewer().getRootEditPart();
		DiagramEditPart gmfDiagramEditPart = (DiagramEditPart)rootEditPart.getChildren().get(0);
		Point p0 = getStartLocation();
		Point p1 = p0.getTranslated(getDragMoveDelta());
		gmfDiagramEditPart.getFigure().translateToRelative(p0);
		gmfDiagramEditPart.getFigure().translateToRelative(p1);

		// fold the line angle into [-45, 45] degrees
		double angle = Math.toDegrees(Math.atan(-((double)p1.y-p0.y)/((double)p1.x-p0.x)));
		if(angle > 45.0) angle -= 90.0;
		if(angle < -45.0) angle += 90.0;
		angle = Math.round(angle);
		
		return angle;
	}
	
	@Override
	protected void eraseTargetFeedback() {
		if(feedbackLine != null) {
			removeFeedback(feedbackLine);
			feedbackLine = null;
		}
	}
	
	@Override
	protected void performCreation(int button) {
		applyAngle();
	}
	
	@Override
	protected Command getCommand() {
		// With no command, the only lasting effect of the drag is the spinner value.
		return null;
	}

}
