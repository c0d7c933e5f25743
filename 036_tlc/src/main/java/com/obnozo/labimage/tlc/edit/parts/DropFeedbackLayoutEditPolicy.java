/*
 * Gives XY-layout children their edit policies and shows an unfilled red dotted rectangle while a
 * new element is sized during creation. Roi children get a resizable Roi1D policy, and every other
 * child gets a rotatable shape policy. The rectangle is created on first use, then moved and
 * resized to the request on each call, and dropped when feedback is erased.
 */
package com.obnozo.labimage.tlc.edit.parts;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.RotatableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;

import com.obnozo.labimage.tlc.edit.policies.ResizableRoi1DEditPolicy;

/**
 * 
 * Layout edit policy showing a red dotted rectangle as size-on-drop feedback
 *
 */
class DropFeedbackLayoutEditPolicy extends XYLayoutEditPolicy {

	/**
	 * Null except while size-on-drop feedback is displayed; erasing resets it, so the next drag
	 * builds and adds a fresh figure.
	 */
	private RectangleFigure feedbackRectangle;
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChildEditPolicy(org.eclipse.gef.EditPart)
	 */
	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		if(!(child instanceof RoiEditPart))
			return new RotatableShapeEditPolicy();
		else
			return new ResizableRoi1DEditPolicy((RoiEditPart)child);
	}
	
	
		
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getSizeOnDropFeedback(org.eclipse.gef.requests.CreateRequest)
	 */
	@Override
	protected IFigure getSizeOnDropFeedback(CreateRequest request) {
		if(feedbackRectangle == null) {
			feedbackRectangle = new RectangleFigure();
			feedbackRectangle.setFill(false);
			feedbackRectangle.setForegroundColor(ColorConstants.red);
			feedbackRectangle.setLineStyle(Graphics.LINE_DOT);
			addFeedback( feedbackRectangle );
		}
		// Location and size are refreshed on every call from the request as given, so the
		// rectangle tracks the drag. A request at 10,20 with size 50x30 yields a rectangle
		// covering exactly that box.
		feedbackRectangle.setLocation(request.getLocation());
		feedbackRectangle.setSize(request.getSize());
		return feedbackRectangle;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#eraseSizeOnDropFeedback(org.eclipse.gef.Request)
	 */
	@Override
	protected void eraseSizeOnDropFeedback(Request req) {
		if( feedbackRectangle != null ) {
			removeFeedback(feedbackRectangle);
			feedbackRectangle = null;
		}
	}


}
