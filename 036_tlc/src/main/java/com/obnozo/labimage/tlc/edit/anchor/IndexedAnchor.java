package com.obnozo.labimage.tlc.edit.anchor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

public class IndexedAnchor extends RelativeFigureLocator {

	private int index;

	/**
	 * Constructor to create new IndexedAnchor instance
	 * 
	 * @param figure
	 *            this figure will be used to calculate the location
	 * @param index
	 *            index of the polygon point of the figure that will be used to
	 *            calculate the location
	 */
	public IndexedAnchor(IFigure figure, int index) {
		this.figure = figure;
		setIndex(index);
	}

	/**
	 * Calculates the location based on the index of a polygon point of a figure
	 */
	@Override
	protected Point computePoint() {

		if (figure instanceof NodeFigure) {
			return ((NodeFigure) figure).getPolygonPoints().getPoint(
					getIndex());

		} else {
			return new Point();
		}
	}

	/**
	 * Sets the index of the polygon point for point generation
	 * 
	 * @param index
	 *            : The polygon point of the figure that will be used
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns the index of the polygon point for point generation
	 * 
	 * @return int : The polygon point of the figure that will be used
	 */
	public int getIndex() {
		return index;
	}
}
