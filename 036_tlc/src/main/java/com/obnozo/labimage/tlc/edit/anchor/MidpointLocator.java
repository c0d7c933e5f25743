package com.obnozo.labimage.tlc.edit.anchor;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;

/**
 * a midpoint locator which computes the midpoint between a start point and end point 
 */
public class MidpointLocator
	extends RelativeFigureLocator
{
	
	private int startIndex;
	private int endIndex;
	private int midIndex;
	
	
	/**
	 * constructor
	 * @param figure the reference figure
	 * @param start the start point index
	 * @param end the end point index
	 * @param mid the mid index
	 */
	public MidpointLocator(IFigure figure, int start, int end, int mid) {
		super();

		this.figure = figure;
		startIndex = start;
		endIndex = end;
		setMidIndex(mid);
	}
	
	@Override
	protected Point computePoint() {
		if (figure instanceof NodeFigure)
		{
			Point p = new Point();

			p.y = ((NodeFigure) figure).getPolygonPoints().getPoint(getStartIndex()).y;
			p.x = Math.round((((NodeFigure) figure).getPolygonPoints().getPoint(getStartIndex()).x +
					((NodeFigure) figure).getPolygonPoints().getPoint(getEndIndex()).x)/2);

			return p;
		}
		else return new Point();
	}

	/**
	 * @return the startIndex
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * @return the endIndex
	 */
	public int getEndIndex() {
		return endIndex;
	}

	/**
	 * @param midIndex the midIndex to set
	 */
	public void setMidIndex(int midIndex) {
		this.midIndex = midIndex;
	}

	/**
	 * @return the midIndex
	 */
	public int getMidIndex() {
		return midIndex;
	}

}
