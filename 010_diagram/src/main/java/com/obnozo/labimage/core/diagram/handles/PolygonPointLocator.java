package com.obnozo.labimage.core.diagram.handles;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

public class PolygonPointLocator implements Locator {

	/**
	 * The container NodeFigure
	 */
	private IFigure figure;

	/**
	 * The figure's points index to track.
	 */
	private int pointIndex;

	public PolygonPointLocator(IFigure figure, int pointIndex) {
		this.figure = figure;
		this.pointIndex = pointIndex;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.Locator#relocate(org.eclipse.draw2d.IFigure)
	 */
	public void relocate(IFigure target) {
		int noDrag = HandleDragTracker.dragCount;
		
		Point p = getPolygonPoint(pointIndex);
		Dimension d = target.getPreferredSize();

		/*
		 * Translate the point by the origin of the figure's parent and center the handle on it.
		 */
		p.x += figure.getParent().getBounds().x;
		p.y += figure.getParent().getBounds().y;

		p.x -= (d.width + 1) / 2;
		p.y -= (d.height + 1) / 2;
		
		target.setLocation(p);
		target.setSize(d);
		
		if(noDrag!=0){
			LIEditorUtil.toggleFlag =	!LIEditorUtil.toggleFlag;
		}
	}

	/**
	 * Returns the point at the given index of the {@link NodeFigure}'s polygon points, or an empty point if the
	 * figure is not a {@link NodeFigure}.
	 * 
	 * @param variableIndex
	 *            index of the polygon point
	 * @return the point with actual x and y values
	 */
	protected Point getPolygonPoint(int variableIndex) {
		if (figure instanceof NodeFigure) {
			PointList points = ((NodeFigure) figure).getPolygonPoints();
			
			return points.getPoint(variableIndex);
		}
		
		return new Point();
	}

	/**
	 * @return the pointIndex
	 */
	public int getPointIndex() {
		return pointIndex;
	}

}
