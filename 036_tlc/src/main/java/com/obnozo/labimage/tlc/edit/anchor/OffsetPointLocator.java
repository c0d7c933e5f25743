package com.obnozo.labimage.tlc.edit.anchor;

import com.obnozo.labimage.tlc.edit.figures.LaneFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * an offset point locator
 */
public class OffsetPointLocator
	extends RelativeFigureLocator
{
	
	/**
	 * constructor
	 * @param figure the reference figure
	 */
	public OffsetPointLocator(IFigure figure) {
		super();
		this.figure = figure;
	}
	
	
	@Override
	protected Point computePoint() {
		if (figure instanceof LaneFigure)
		{
			Point p = ((LaneFigure) figure).getPolygonPoints().getPoint(((LaneFigure) figure).getPolygonPoints().size()/2-1).getCopy();

			p = p.translate(10, -10);
			return new Point(p.x + 10, p.y + 12);
		}
		else return new Point();
	}

}
