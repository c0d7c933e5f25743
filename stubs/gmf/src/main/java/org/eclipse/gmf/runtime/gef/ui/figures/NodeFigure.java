// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure): the figure of a node, with a chopbox
// anchor for connections and its bounds as polygon.
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class NodeFigure extends Figure {

	public NodeFigure() {
	}

	public ConnectionAnchor getConnectionAnchor(String terminal) {
		return new ChopboxAnchor(this);
	}

	public PointList getPolygonPoints() {
		Rectangle r = getBounds();
		PointList points = new PointList(5);
		points.addPoint(r.getTopLeft());
		points.addPoint(r.getTopRight());
		points.addPoint(r.getBottomRight());
		points.addPoint(r.getBottomLeft());
		points.addPoint(r.getTopLeft());
		return points;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
	}
}
