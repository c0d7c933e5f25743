/*
 * Gives a locator that centres a target figure inside an area figure's polygon. Corners 0 and 1
 * use the midpoint between the north-west and south-east polygon points. Corners 2 and 3 use the
 * centre of the polygon's bounding box. Any other corner value, or an owner that is not an
 * LIAreaFigure, yields the origin point.
 */
package com.obnozo.labimage.si.locator;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;
import com.obnozo.labimage.si.helper.HelperSi;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class AreaLocator extends BaseLocator {

	private int corner;

	public AreaLocator(IFigure ownerFigure, int corner) {
		super();
		boolean toggleDebugFlag = trace;
		this.figure = ownerFigure;
		this.corner = corner;
		if(HelperSi.debugFlag != 0)
			trace = !toggleDebugFlag;
	}

	protected Point getReferencePoint() {
		if(figure instanceof LIAreaFigure) {
			LIAreaFigure fig = (LIAreaFigure)figure;
			switch (corner) {
			case 0:
				return getDiagonalCenter(fig);
			case 1:
				return getDiagonalCenter(fig);
			case 2:
				return getBoundsCenter(fig);
			case 3:
				return getBoundsCenter(fig);
			default:
				return new Point();
			}
		}
		return new Point();
	}

	private Point getBoundsCenter(LIAreaFigure fig) {
		Rectangle bounds = fig.getPolygonPoints().getBounds();
		Point bc = bounds.getTopLeft();
		// Half the diagonal is added to the top-left: bounds (10,20) to (50,60) give a difference
		// of (40,40), half (20,20), and the centre (30,40).
		bc = bc.getTranslated(bounds.getBottomRight().getDifference(bc).getScaled(0.5));
		return bc;
	}

	private Point getDiagonalCenter(LIAreaFigure fig) {
		// Midpoint of the NW and SE points: NW (0,0) and SE (10,4) give a difference of (10,4),
		// half (5,2), and the result (5,2).
		Point resultPoint = fig.getPolygonPoints().getPoint(fig.getIndexNorthWest());
		resultPoint = resultPoint.getTranslated(
				fig.getPolygonPoints().getPoint(fig.getIndexSouthEast()).getDifference(resultPoint)
				.getScaled(0.5));
		return resultPoint;
	}
}
