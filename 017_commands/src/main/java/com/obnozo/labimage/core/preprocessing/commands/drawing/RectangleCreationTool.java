/*
 * Turns a mouse drag into a rectangular selection. During the drag, it draws a dashed green
 * outline held inside the canvas's right and bottom edges. It also writes the drag's origin and
 * extent, in diagram-relative coordinates, into four shared spinners, and repeats that write when
 * the drag ends. Nothing is added to the diagram.
 */
package com.obnozo.labimage.core.preprocessing.commands.drawing;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.MinTenSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.SizeSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.OffsetSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.CropXSpinnerValues;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.tools.CreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

public class RectangleCreationTool extends CreationTool {
	
	/**
	 * Because this is static, every instance of the tool shares one outline figure;
	 * eraseTargetFeedback sets it to null so the next drag builds a new one.
	 */
	private static RectangleFigure feedbackRect;
	
	@Override
	protected Cursor calculateCursor() {
		return Cursors.CROSS;
	}
	
	@Override
	protected void showTargetFeedback() {
		if(getState() == STATE_DRAG_IN_PROGRESS) {
			if(feedbackRect == null) {
				feedbackRect = new RectangleFigure();
				feedbackRect.setForegroundColor(ColorConstants.lightGreen);
				feedbackRect.setLineStyle(SWT.LINE_DASH);
				feedbackRect.setFill(false);
				feedbackRect.setLocation(new Point());
				feedbackRect.setSize(new Dimension());
				addFeedback(feedbackRect);
			}	
						
			// get figure coords as copies
			Point startLocation = getStartLocation().getCopy();
			Point endLocation = getLocation().getCopy();	
			
			// convert to relative coords
			feedbackRect.translateToRelative(startLocation);
			feedbackRect.translateToRelative(endLocation);
								
			// Only the far edges are limited: a point past the right or bottom edge is pulled back
			// onto it, and points left of or above the extent stay unchanged. For example, with an
			// extent of x=0 and width=500, an end x of 620 becomes 500.
			Rectangle availRect = getCanvasBounds();

			if (startLocation.x > (availRect.x + availRect.width) )
				startLocation.x = availRect.x + availRect.width;
			if (startLocation.y > (availRect.y + availRect.height) )
				startLocation.y = availRect.y + availRect.height;
			if (endLocation.x > (availRect.x + availRect.width) )
				endLocation.x = availRect.x + availRect.width;
			if (endLocation.y > (availRect.y + availRect.height) )
				endLocation.y = availRect.y + availRect.height;
			
			feedbackRect.setLocation(startLocation);
			feedbackRect.setSize(endLocation.x - startLocation.x, endLocation.y - startLocation.y);
			
			// The spinners are filled from the unclamped drag delta, not from the clamped outline,
			// so their values can reach past what the outline shows.
			applySelection();
		}
	}
	
	// extent of the diagram's first freeform layer in absolute coords, null without a diagram editor
	private Rectangle getCanvasBounds() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(!(editor instanceof LIDiagramEditor)) return null;
		LIAbstractDiagramEditPart diagramEditPart = (LIAbstractDiagramEditPart)((LIDiagramEditor)editor).getDiagramEditPart();
		// The cast requires the diagram figure's first child to be a FreeformLayer; if it is not,
		// a ClassCastException is thrown here.
		FreeformLayer layer = (FreeformLayer)diagramEditPart.getFigure().getChildren().get(0);
		Rectangle ext = layer.getFreeformExtent();
		diagramEditPart.getFigure().translateToAbsolute(ext);
		return ext;
	}
	
	private void applySelection() {
		RootEditPart rootEditPart = getCurrentViewer().getRootEditPart();
		DiagramEditPart gmfDiagramEditPart = (DiagramEditPart)rootEditPart.getChildren().get(0);
		Point p0 = getStartLocation();
		Point p1 = p0.getTranslated(getDragMoveDelta());
		gmfDiagramEditPart.getFigure().translateToRelative(p0);
		gmfDiagramEditPart.getFigure().translateToRelative(p1);
		
		// After translation to diagram coordinates, a drag from (10,20) by (30,40) sets CropX to
		// 10, Offset to 20, Size to 30 and MinTen to 40.
		CropXSpinnerValues.instance.setSelection((double) p0.x);
		OffsetSpinnerValues.instance.setSelection((double) p0.y);
		SizeSpinnerValues.instance.setSelection((double) p1.x-p0.x);
		MinTenSpinnerValues.instance.setSelection((double) p1.y-p0.y);
	}
	
	@Override
	protected void eraseTargetFeedback() {
		if(feedbackRect != null) {
			removeFeedback(feedbackRect);
			feedbackRect = null;
		}
	}
	
	@Override
	protected void performCreation(int button) {
		applySelection();
	}
	
	@Override
	protected Command getCommand() {
		// No command is returned, so the tool's only lasting effect is the spinner values that
		// performCreation rewrites from the final drag.
		return null;
	}

}
