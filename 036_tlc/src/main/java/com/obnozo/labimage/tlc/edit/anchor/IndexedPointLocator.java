package com.obnozo.labimage.tlc.edit.anchor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * an indexed point locator
 */
public class IndexedPointLocator
	extends RelativeFigureLocator
{

	/** index */
	private int index;
	
	
	/************************************************************************************************************
	 * 																											*
	 * constructors																								*
	 * 																											*
	 ************************************************************************************************************/

	/**
	 * constructor
	 * @param f figure
	 * @param i index
	 */
	public IndexedPointLocator(IFigure f, int i) {
		super();
		figure = f;
		setIndex(i);
	}
	
	
	/************************************************************************************************************
	 * 																											*
	 * methods																									*
	 * 																											*
	 ************************************************************************************************************/


	/**
	 * {@inheritDoc}
	 * @see RelativeFigureLocator#computePoint()
	 */
	@Override
	protected Point computePoint() {
        if (figure instanceof NodeFigure)
			return ((NodeFigure) figure).getPolygonPoints().getPoint(getIndex());
		else return new Point();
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
