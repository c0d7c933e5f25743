// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): a shape whose figure a subclass makes; connections end at the figure.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.notation.View;

public abstract class ShapeNodeEditPart extends ShapeEditPart implements NodeEditPart {

	public ShapeNodeEditPart(View view) {
		super(view);
	}

	@Override
	protected IFigure createFigure() {
		return createNodeFigure();
	}

	protected abstract NodeFigure createNodeFigure();

	public boolean canAttachNote() {
		return true;
	}

	private ConnectionAnchor anchor() {
		// Every edge and request gets the figure's default anchor. GMF's ShapeNodeEditPart picks
		// the anchor from the edge's stored terminal or from the request's location.
		return getFigure() instanceof NodeFigure ? ((NodeFigure) getFigure()).getConnectionAnchor(null) : new ChopboxAnchor(getFigure());
	}

	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		return anchor();
	}

	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return anchor();
	}

	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return anchor();
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return anchor();
	}
}
