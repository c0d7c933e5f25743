// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): the edit part of the diagram: a freeform layer whose children are placed
// by their bounds; creation and moves through the XY layout and creation policies.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.tools.MarqueeDragTracker;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.figures.BorderItemsAwareFreeFormLayer;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramEditPart extends GraphicalEditPart {

	public DiagramEditPart(View diagramView) {
		super(diagramView);
	}

	@Override
	protected IFigure createFigure() {
		IFigure layer = new BorderItemsAwareFreeFormLayer();
		layer.setLayoutManager(new FreeformLayout());
		return layer;
	}

	@Override
	protected void createDefaultEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new XYLayoutEditPolicy());
		installEditPolicy(EditPolicyRoles.CREATION_ROLE, new CreationEditPolicy());
	}

	/** A diagram keeps no colours of its own. */
	@Override
	protected void refreshVisuals() {
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		return new MarqueeDragTracker();
	}

	public Viewport getViewport() {
		IFigure figure = ((LayerManager) getRoot()).getLayer(org.eclipse.gef.LayerConstants.PRIMARY_LAYER);
		while (figure != null && !(figure instanceof Viewport))
			figure = figure.getParent();
		return (Viewport) figure;
	}
}
