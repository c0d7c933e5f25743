/*
 * Shows a white dash-dotted ghost rectangle as size-on-drop feedback and attaches bendpoint
 * policies to lane and Rf line children. One field holds the feedback figure and is shared by both
 * getSizeOnDropFeedback variants and eraseSizeOnDropFeedback. The request-taking variant consults
 * createSizeOnDropFeedback first, then defers to the no-argument variant, which builds the
 * rectangle only if the field is still null. Erasing removes the figure and clears the field, so
 * the next drag starts afresh.
 */
package com.obnozo.labimage.tlc.edit.parts;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.draw2d.ui.figures.FigureUtilities;

import com.obnozo.labimage.tlc.edit.policies.LaneBendPointEditPolicy;
import com.obnozo.labimage.tlc.edit.policies.PolygonBendPointEditPolicy2;

/**
 * 
 * XYLayoutEditPolicy with ghost-shaped size-on-drop feedback and bendpoint policies for lanes and Rf lines
 *
 */
class GhostDropXYLayoutEditPolicy extends XYLayoutEditPolicy {
	
	/**
	 * Semantic hint compared against the view-and-element descriptor of create requests; it is
	 * computed once when the class loads.
	 */
	private static final String semanticHint;
	
	static {
		final String str = reveal("");
		semanticHint = str;
	}

	/** Reverses the XOR obfuscation of the given string. */
	private static String reveal(String value) {
		// Each character is XORed with a key picked by its index modulo 5, so indices 0 and 5
		// share a key, and running the loop twice restores the input. Interning the result lets
		// equal strings share one instance.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected IFigure createSizeOnDropFeedback(CreateRequest createRequest){
		if(createRequest instanceof CreateViewAndElementRequest && ((CreateViewAndElementRequest)createRequest).getViewAndElementDescriptor().getSemanticHint().equals(semanticHint))
			return null;
		return null;
	}
	
	private IFigure feedbackFigure;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getSizeOnDropFeedback()
	 */
	@Override
	protected IFigure getSizeOnDropFeedback() {
		if (feedbackFigure == null) {
			feedbackFigure = new RectangleFigure();
			FigureUtilities.makeGhostShape((Shape)feedbackFigure);
			((Shape)feedbackFigure).setLineStyle(Graphics.LINE_DASHDOT);
			feedbackFigure.setForegroundColor(ColorConstants.white);
			addFeedback(feedbackFigure);
		}
		return feedbackFigure;
	}

	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getSizeOnDropFeedback(org.eclipse.gef.requests.CreateRequest)
	 */
	@Override
	protected IFigure getSizeOnDropFeedback(CreateRequest createRequest){
		// If the field is still null after createSizeOnDropFeedback, the delegated call below
		// builds the ghost rectangle and adds it to the feedback layer.
		if(feedbackFigure == null)
			feedbackFigure = createSizeOnDropFeedback(createRequest);
		return getSizeOnDropFeedback();
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#eraseSizeOnDropFeedback(org.eclipse.gef.Request)
	 */
	@Override
	protected void eraseSizeOnDropFeedback(Request request) {
		if (feedbackFigure != null) {
			removeFeedback(feedbackFigure);
			feedbackFigure = null;
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy#createChildEditPolicy(org.eclipse.gef.EditPart)
	 */
	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
	    if(child instanceof Lane1DEditPart) 
	        return new LaneBendPointEditPolicy((Lane1DEditPart)child);
	    else if(child instanceof RfLineEditPart)
	    	return new PolygonBendPointEditPolicy2((RfLineEditPart)child);
	    // Children other than Lane1DEditPart and RfLineEditPart get no primary drag policy from
	    // this layout.
	    return null;
	}

}
