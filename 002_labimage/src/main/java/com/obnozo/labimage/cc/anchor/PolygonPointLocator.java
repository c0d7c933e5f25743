/*
 * Anchors a figure on one vertex of an area figure's polygon, picked by an index that can be
 * changed after construction; owners that are not LIAreaFigure give the origin.
 */
package com.obnozo.labimage.cc.anchor;

import com.obnozo.labimage.core.diagram.external.core.edit.LIAreaFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class PolygonPointLocator extends AbstractFigureLocator {

	private int index;

	public PolygonPointLocator(IFigure figure, int i) {
		super();
		this.figure = figure;
		setIndex(i);
	}

	public void setIndex(int i) {
		index = i;
	}

	public int getIndex() {
		return index;
	}

	@Override
	protected Point anchorPoint() {
		if (figure instanceof LIAreaFigure) {
			return ((LIAreaFigure) figure).getPolygonPoints()
					.getPoint(getIndex());
		}
		return new Point();
	}
}
