/*
 * Places a draw2d locator point at one of eight compass positions of a RoiFigure, chosen by the
 * PositionConstants direction given at construction. Corners are read straight from the figure's
 * polygon points through its corner indices. West and east take the integer midpoint of the two
 * corners on that side. North and south take the midpoint x of the top or bottom corners and ask
 * the figure's spline fitter for the y at that x. Any other figure type yields a point at the
 * origin.
 */
package com.obnozo.labimage.tlc.edit.anchor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

import com.obnozo.labimage.tlc.edit.figures.RoiFigure;

public class SideAnchor extends RelativeFigureLocator {

	/**
	 * Holds one of the PositionConstants compass values; it is fixed once constructed and only
	 * read by computePoint and getDirection.
	 */
	private int direction;

	/**
	 * Constructor to create a new SideAnchor instance
	 * 
	 * @param figure
	 *            this figure will be used to calculate the location
	 * @param direction
	 *            this int defines the direction / position of the anchor (e.g.
	 *            northwest, southwest...)
	 */
	public SideAnchor(IFigure figure, int direction) {
		this.figure = figure;
		this.direction = direction;
	}

	/**
	 * Computes the location of the Anchor
	 */
	@Override
	protected Point computePoint() {

		if (figure instanceof RoiFigure) {
			RoiFigure roi = (RoiFigure) figure;
			Point point = new Point();

			// A direction outside the eight handled cases leaves point at its initial (0,0).
			switch (direction) {
			case PositionConstants.NORTH_WEST:
				point = roi.getPolygonPoints()
						.getPoint(roi.getIndexNorthWest());

				break;
			// The cast applies to the x sum, so the halving is integer division that drops the
			// fraction: NE x 31 and NW x 10 give 20.
			case PositionConstants.NORTH: {
				int middlePoint = (int) (roi.getPolygonPoints().getPoint(
						roi.getIndexNorthEast()).x + roi.getPolygonPoints()
						.getPoint(roi.getIndexNorthWest()).x) / 2;
				// The y is not a corner average but the spline value at the middle x, so the
				// anchor follows a curved top edge; PrecisionPoint keeps the fitter's fractional
				// y.
				point = new PrecisionPoint(middlePoint, roi.getSplineFitter(8)
						.computeValue(middlePoint));
				break;
			}
			case PositionConstants.NORTH_EAST:
				point = roi.getPolygonPoints().getPoint(roi.getIndexNorthEast());
				break;
			// Both coordinates are halved with integer division: SW (14,60) and NW (10,20) give
			// (12,40).
			case PositionConstants.WEST:
				point = new Point((roi.getPolygonPoints().getPoint(
						roi.getIndexSouthWest()).x + roi.getPolygonPoints()
						.getPoint(roi.getIndexNorthWest()).x) / 2, (roi
						.getPolygonPoints().getPoint(roi.getIndexSouthWest()).y + roi
						.getPolygonPoints().getPoint(roi.getIndexNorthWest()).y) / 2);
				break;
			case PositionConstants.SOUTH_WEST:
				point = roi.getPolygonPoints()
						.getPoint(roi.getIndexSouthWest());

				break;
			// Works like the north case but on the bottom corners, using the fitter obtained with
			// 32 instead of 8.
			case PositionConstants.SOUTH: {
				int middlePoint = (int) (roi.getPolygonPoints().getPoint(
						roi.getIndexSouthEast()).x + roi.getPolygonPoints()
						.getPoint(roi.getIndexSouthWest()).x) / 2;
				point = new PrecisionPoint(middlePoint, roi.getSplineFitter(32)
						.computeValue(middlePoint));
				break;
			}
			case PositionConstants.SOUTH_EAST:
				point = roi.getPolygonPoints().getPoint(roi.getIndexSouthEast());
				break;
			case PositionConstants.EAST:
				point = new Point((roi.getPolygonPoints().getPoint(
						roi.getIndexSouthEast()).x + roi.getPolygonPoints()
						.getPoint(roi.getIndexNorthEast()).x) / 2, (roi
						.getPolygonPoints().getPoint(roi.getIndexSouthEast()).y + roi
						.getPolygonPoints().getPoint(roi.getIndexNorthEast()).y) / 2);
				break;
			}

			return point;
		} else {
			return new Point();
		}

	}

	public int getDirection() {
		return direction;
	}
}
