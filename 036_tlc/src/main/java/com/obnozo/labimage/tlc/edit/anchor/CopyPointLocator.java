package com.obnozo.labimage.tlc.edit.anchor;

import com.obnozo.labimage.tlc.edit.figures.BandFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * a point locator returning a copy of a point
 */
public class CopyPointLocator
	extends RelativeFigureLocator
{
	
	/**
	 * constructor
	 * @param figure the reference figure
	 */
	public CopyPointLocator(IFigure figure) {
		super();
		this.figure = figure;
	}
	
	@Override
	protected Point computePoint() {
		if (figure instanceof BandFigure)
			return ((BandFigure) figure).getAnchorPoint().getCopy();
		else
			return new Point();
	}

}
