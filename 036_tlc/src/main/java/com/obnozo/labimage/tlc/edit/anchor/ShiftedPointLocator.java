package com.obnozo.labimage.tlc.edit.anchor;

import com.obnozo.labimage.tlc.edit.figures.LaneFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * a shifted point locator
 */
public class ShiftedPointLocator
	extends RelativeFigureLocator
{
	
	/**
	 * constructor
	 * @param figure the reference figure
	 */
	public ShiftedPointLocator(IFigure figure) {
		super();
		this.figure = figure;
	}
	
	
	@Override
	protected Point computePoint() {
		if (figure instanceof LaneFigure)
		{
			return ((LaneFigure) figure).getPolygonPoints().getPoint(((LaneFigure) figure).getPolygonPoints().size() / 2 - 1).getCopy().translate(10, - 10);
		}
		else return new Point();
	}

}
