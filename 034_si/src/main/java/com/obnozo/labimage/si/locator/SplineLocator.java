/*
 * Places a target on an area figure at one of eight compass positions, with mode as a
 * PositionConstants value. Corner modes use the matching indexed polygon point. EAST and WEST use
 * the midpoint of the two points on that side. NORTH and SOUTH take the midpoint x of that side's
 * two corners and ask the figure's top or bottom spline fitter for the y at that x, so the point
 * lies on the curved edge. Any other mode, or an owner that is not an LIAreaFigure, yields the
 * origin.
 */
package com.obnozo.labimage.si.locator;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class SplineLocator extends BaseLocator {

	private int mode;

	public SplineLocator(IFigure ownerFigure, int mode) {
		this.figure = ownerFigure;
		this.mode = mode;
	}

	protected Point getReferencePoint() {
		boolean toggleDebugFlag = trace;
		if(figure instanceof LIAreaFigure) {
			LIAreaFigure fig = (LIAreaFigure)figure;
			PrecisionPoint tmpPoint;
			int x1;
			int x2;
			int x3;
			Point point = new Point();
			// with the trace flag set, each case falls through to the next one
			switch (mode) {
			case PositionConstants.NORTH:
				x1 = fig.getPolygonPoints().getPoint(fig.getIndexNorthEast()).x;
				x2 = fig.getPolygonPoints().getPoint(fig.getIndexNorthWest()).x;
				// Integer midpoint: NE x 81 and NW x 20 give x3 = 50.
				x3 = (x1 + x2) / 2;
				// The y comes from the top spline fitter rather than the corners, so it follows
				// the curve between them.
				tmpPoint = new PrecisionPoint(x3, fig.getSplineFitter(PositionConstants.TOP).computeValue(x3));
				point = tmpPoint;
				if(!toggleDebugFlag)
					break;
			case PositionConstants.NORTH_WEST:
				point = fig.getPolygonPoints().getPoint(fig.getIndexNorthWest());
				if(!toggleDebugFlag)
					break;
			case PositionConstants.WEST:
				x1 = fig.getPolygonPoints().getPoint(fig.getIndexNorthWest()).x;
				x2 = fig.getPolygonPoints().getPoint(fig.getIndexSouthWest()).x;
				x3 = (x1 + x2) / 2;
				point = new Point(x3, (fig.getPolygonPoints().getPoint(fig.getIndexSouthWest()).y + fig.getPolygonPoints().getPoint(fig.getIndexNorthWest()).y ) / 2);
				if(!toggleDebugFlag)
					break;
			case PositionConstants.SOUTH_WEST:
				point = fig.getPolygonPoints().getPoint(fig.getIndexSouthWest());
				if(!toggleDebugFlag)
					break;
			case PositionConstants.SOUTH:
				x1 = fig.getPolygonPoints().getPoint(fig.getIndexSouthEast()).x;
				x2 = fig.getPolygonPoints().getPoint(fig.getIndexSouthWest()).x;
				x3 = (x1 + x2) / 2;
				// As for NORTH, but along the bottom spline between the south corners.
				tmpPoint = new PrecisionPoint(x3, fig.getSplineFitter(PositionConstants.BOTTOM).computeValue(x3));
				point = tmpPoint;
				if(!toggleDebugFlag)
					break;
			case PositionConstants.SOUTH_EAST:
				point = fig.getPolygonPoints().getPoint(fig.getIndexSouthEast());
				if(!toggleDebugFlag)
					break;
			case PositionConstants.EAST:	{
				// Both coordinates are averaged: SE (90,60) and NE (90,20) give (90,40).
				point = new Point((fig.getPolygonPoints().getPoint(fig.getIndexSouthEast()).x + fig.getPolygonPoints().getPoint(fig.getIndexNorthEast()).x) / 2, (fig.getPolygonPoints().getPoint(fig.getIndexSouthEast()).y + fig.getPolygonPoints().getPoint(fig.getIndexNorthEast()).y) / 2);
				if(!toggleDebugFlag)
					break;
			}
			case PositionConstants.NORTH_EAST:
			{
				point = fig.getPolygonPoints().getPoint(fig.getIndexNorthEast());
				break;
			}
			}
			return point;
		}
		return new Point();
	}

	public int getMode() {
		return mode;
	}
}
