package com.obnozo.labimage.tlc.edit.anchor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

import com.obnozo.labimage.tlc.edit.figures.RoiFigure;

public class CenterAnchor extends RelativeFigureLocator {

	/**
	 * Constructor to create new CenterAnchor instance
	 * 
	 * @param figure
	 *            this figure will be used to calculate the location
	 */
	public CenterAnchor(IFigure figure) {
		this.figure = figure;
	}

	/**
	 * computes the location of the center
	 */
	@Override
	protected Point computePoint() {
		if (figure instanceof RoiFigure) {
			RoiFigure currentFigure = (RoiFigure) figure;
			Point location = currentFigure.getPolygonPoints().getPoint(
					currentFigure.getIndexNorthWest());
			Dimension differenceToSouthEast = currentFigure.getPolygonPoints()
					.getPoint(currentFigure.getIndexSouthEast()).getDifference(
							location);
			return location.getTranslated(differenceToSouthEast.getScaled(0.5));
		} else {
			return new Point();
		}

	}
}
