/*
 * Lays out the children of a container on an XY grid and shows a white BandFigure as size-on-drop
 * feedback. Peak bands get resizable band handling and grimace lines get bendpoint handling. The
 * feedback figure is created lazily and cached in one field until the erase call removes it from
 * the feedback layer.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.tlc.edit.figures.BandFigure;
import com.obnozo.labimage.tlc.edit.policies.PolygonBendPointEditPolicy;
import com.obnozo.labimage.tlc.edit.policies.ResizableBandEditPolicy;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;

/**
 * An XYLayoutEditPolicy that gives bands a resizable policy and grimace lines a bendpoint policy.
 */
class ContainerXYLayoutEditPolicy extends XYLayoutEditPolicy {

	/**
	 * Cached feedback figure, null whenever no size-on-drop feedback is showing.
	 */
	private BandFigure feedbackFigure;

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getSizeOnDropFeedback()
	 */
	@Override
	protected IFigure getSizeOnDropFeedback() {
		if (feedbackFigure == null) {
			feedbackFigure = new BandFigure();
			feedbackFigure.setForegroundColor(ColorConstants.white);
			// The figure is added to the feedback layer only on first creation, so repeated calls
			// during one drag reuse it instead of stacking figures.
			addFeedback(feedbackFigure);
		}
		return feedbackFigure;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.gef.editpolicies.XYLayoutEditPolicy#eraseSizeOnDropFeedback
	 * (org.eclipse.gef.Request)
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
		if(child instanceof PeakBandEditPart)
			return new ResizableBandEditPolicy((PeakBandEditPart)child);
		else if(child instanceof AreaGrimaceLineEditPart)
			return new PolygonBendPointEditPolicy((AreaGrimaceLineEditPart)child);
        // Any other child gets no primary drag policy from this layout.
        return null;
	}

}
