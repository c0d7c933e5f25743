/*
 * Anchors a figure at the centre of an area figure's polygon, chosen by the kind passed in. Kinds
 * 0 and 1 use the midpoint between the north-west and south-east vertices, and kind 2 uses the
 * centre of the polygon's bounding box. Any other kind, or an owner that is not an LIAreaFigure,
 * gives the origin.
 */
package com.obnozo.labimage.cc.anchor;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class AreaCenterLocator extends AbstractFigureLocator {
	private int corner;

	public AreaCenterLocator(IFigure figure, int kind) {
		super();
		this.figure = figure;
		corner = kind;
	}

	@Override
	protected Point anchorPoint() {
		if (this.figure instanceof LIAreaFigure) {
			LIAreaFigure areafigure = (LIAreaFigure) this.figure;
			switch (corner) {
			case 0:
				return diagonalMidpoint(areafigure);
			case 1:
				return diagonalMidpoint(areafigure);
			case 2:
				return boundsCenter(areafigure);
			default:
			}
		}
		return new Point();
	}

	private Point boundsCenter(LIAreaFigure areafigure) {
		Rectangle r = ((areafigure).getPolygonPoints()).getBounds();
		Point topleft = r.getTopLeft();
		Point bottomright = r.getBottomRight();
		// The top-left corner plus half of the bottom-right minus top-left gives the centre:
		// bounds from (10,20) to (30,60) give (20,40).
		Dimension move = bottomright.getDifference(topleft);
		return topleft.getTranslated(move.getScaled(0.5d));
	}

	private Point diagonalMidpoint(LIAreaFigure areafigure) {
		Point topleft = (areafigure.getPolygonPoints())
				.getPoint(areafigure.getIndexNorthWest());
		Point bottomright = (areafigure.getPolygonPoints())
				.getPoint(areafigure.getIndexSouthEast());
		Dimension move = bottomright.getDifference(topleft);
		return topleft.getTranslated(move.getScaled(0.5d));
	}
}
