package com.obnozo.labimage.tlc.edit.anchor;

import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.tlc.edit.figures.BandFigure;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * a point locator which maps a band polygon point onto the fitted curves of its lane
 */
public class SplinePointLocator
	extends RelativeFigureLocator
{
	
	private int index;

	
	/**
	 * constructor
	 * @param figure the reference figure
	 * @param index the polygon point index
	 */
	public SplinePointLocator(IFigure figure, int index) {
		super();
		this.figure = figure;
		setIndex(index);
	}
	
	
	@Override
	protected Point computePoint() {
		if (figure instanceof BandFigure)
		{
			BandFigure bandFigure = (BandFigure) figure;
			Point p = bandFigure.getPolygonPoints().getPoint(getIndex());
			LaneFigure laneFigure = (LaneFigure) bandFigure.getParent();

			boolean west = getIndex() == bandFigure.getIndexNorthWest() ||
				getIndex() == bandFigure.getIndexSouthWest();

			// map the point onto the fitted lane curves
			ILIFitter grimaceFitter = (ILIFitter) (west ?
				laneFigure.getGrimaceFitters().get(0) :
					laneFigure.getGrimaceFitters().get(laneFigure.getGrimaceFitters().size()-1));
			p.y = (int) Math.round(grimaceFitter.computeValue(p.y));			
			p.x = (int) Math.round(laneFigure.getSplineFitter(west).computeValue(p.y));			

			return p;
		}
		
		return new Point();
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

}
