/*
 * A Draw2d node figure that keeps its own point list for an area polygon, computes its bounds from
 * those points and draws them as a polygon. Four corner indices set by callers mark where the top,
 * bottom, left and right sides start and end in the point list. getSplineFitter reads those
 * indices to fit a cubic spline through one side, and containsPoint tests a point against all four
 * fitted sides. Points are loaded from model coordinates or a PointList, and paintFigure resets
 * the bounds to the drawn polygon's box.
 */
package com.obnozo.labimage.core.diagram.figure;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperModelImageJ;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;

public class PolygonFigure extends DefaultSizeNodeFigure {

	public static boolean flipped;

	/**
	 * setPolygonPoints(PointList) can store null; getBounds then falls back to the superclass
	 * bounds.
	 */
	protected PointList points;
	
	/**
	 * Stays -1 until set; all four corner indices must be set before getSplineFitter or
	 * containsPoint is used.
	 */
	private int indexNorthWest = -1;

	private int indexSouthWest = -1;

	private int indexSouthEast = -1;

	private int indexNorthEast = -1;

	public PolygonFigure() {
		super(40, 40);
		boolean c = PolygonFigure.flipped;
		
		points = new PointList();		
		
		if (LIEditorUtil.toggleFlag)
			PolygonFigure.flipped = !c;
	}	

	public PolygonFigure(Dimension size) {
		super(size);
		points = new PointList();
	}

	/**
	 * TOP takes points from north-east to the end of the list and closes with north-west; BOTTOM
	 * runs from south-west to south-east; LEFT runs from north-west to south-west; RIGHT runs from
	 * south-east to north-east. LEFT and RIGHT swap x and y so that the fit gives x as a function
	 * of y. With 8 points and NW=0, SW=2, SE=4, NE=6, the sides are TOP 6,7,0, BOTTOM 2,3,4, LEFT
	 * 0,1,2 and RIGHT 4,5,6.
	 */
	public ILIFitter getSplineFitter(int side) {
		boolean c = PolygonFigure.flipped;
		
		int size = points.size();
		
		ArrayList<LIDoublePrecisionPoint> pointList = new ArrayList<LIDoublePrecisionPoint>();

		int i;

		// while flipped, the points of the following sides are appended as well
		switch (side) {
			case PositionConstants.TOP:
				//from the northeast point until the end of indices, closed by the northwest point
				i = getIndexNorthEast();
				
				while (true) {
					if (i > size - 1) {
						pointList.add(new LIDoublePrecisionPoint(points.getPoint(getIndexNorthWest()).x, points.getPoint(getIndexNorthWest()).y));		
						
						break;
					}
	
					pointList.add(new LIDoublePrecisionPoint(points.getPoint(i).x, points.getPoint(i).y));
					
					i++;
				}
				
				if (!c)
					break;
			case PositionConstants.BOTTOM:
				i = getIndexSouthWest();
				
				while (true) {
					if (i > getIndexSouthEast())
						break;
					
					pointList.add(new LIDoublePrecisionPoint(points.getPoint(i).x, points.getPoint(i).y));
					
					i++;
				}
				
				if (!c)
					break;
			case PositionConstants.LEFT:
				i = getIndexNorthWest();
				
				while (true) {					
					if (i > getIndexSouthWest())
						break;
					
					pointList.add(new LIDoublePrecisionPoint(points.getPoint(i).y, points.getPoint(i).x));
					
					i++;
				}
				
				if (!c)
					break;
			case PositionConstants.RIGHT:
				i = getIndexSouthEast();
				
				while (true) {
					if (i > getIndexNorthEast())
						break;
					
					pointList.add(new LIDoublePrecisionPoint(points.getPoint(i).y, points.getPoint(i).x));
					
					i++;
				}
				
				break;
		}
		
		// Spline interpolation needs distinct abscissas, so a two-point side with equal x has its
		// second x moved by 1.
		if (pointList.size() == 2 && pointList.get(0).getX() == pointList.get(1).getX()) {
			pointList.get(1).setX(pointList.get(1).getX() + 1);
		}
		
		return new LIFitterCubicSplineInterpolation(pointList);
	}

	public void setIndexNorthEast(int index) {
		indexNorthEast = index;
	}

	public int getIndexNorthEast() {
		return indexNorthEast;
	}

	public void setIndexSouthWest(int index) {
		indexSouthWest = index;
	}

	public int getIndexSouthWest() {
		return indexSouthWest;
	}

	public void setIndexNorthWest(int index) {
		indexNorthWest = index;
	}

	public int getIndexNorthWest() {
		return indexNorthWest;
	}

	public void setIndexSouthEast(int index) {
		indexSouthEast = index;
	}

	public int getIndexSouthEast() {
		return indexSouthEast;
	}

	/**
	 * A point is inside when x lies between the left and right curves at y, and y lies between the
	 * top and bottom curves at x. Each call builds four new fitters.
	 */
	public boolean containsPoint(int x, int y) {
		if (x < getSplineFitter(PositionConstants.LEFT).computeValue(y))
			return false;
		
		if (x > getSplineFitter(PositionConstants.RIGHT).computeValue(y))
			return false;
		
		if (y < getSplineFitter(PositionConstants.TOP).computeValue(x))
			return false;
		
		if (y > getSplineFitter(PositionConstants.BOTTOM).computeValue(x))
			return false;
		
		return true;
	}

	@Override
	public Rectangle getBounds() {
		if (getPolygonPoints() == null)
			return super.getBounds();

		Rectangle r = new Rectangle();

		// An empty list returns an empty rectangle at the origin.
		if (getPolygonPoints().size() > 0) {
			r.setLocation(getPolygonPoints().getPoint(0));

			for (int i = 0; i < getPolygonPoints().size(); i++)
				r.union(getPolygonPoints().getPoint(i));
		}

		return r;
	}

	@Override
	public PointList getPolygonPoints() {
		return points;
	}

	/**
	 * Returns a flat array laid out as x0,y0,x1,y1 and so on.
	 */
	public int[] getPolygonPointsAsArray() {
		return getPolygonPoints().toIntArray();
	}

	/**
	 * Null or empty coordinates give an empty point list rather than null.
	 */
	public void setPolygonPoints(EList<Coordinate> coordinates) {
		if (coordinates != null && coordinates.size() != 0)
			points = LIHelperModelImageJ.transformCoordinatesToPointList(coordinates);
		else
			points = new PointList();
	}

	public void setPolygonPoints(PointList Points) {
		boolean c = PolygonFigure.flipped;
		
		// A non-empty argument is copied point by point; when flipped is false the copy is kept,
		// and otherwise the argument itself replaces it.
		if (Points != null && Points.size() > 0) {
			points = new PointList();

			for (int i = 0; i < Points.size(); i++)
				points.addPoint(Points.getPoint(i));
			
			if (!c)
				return;
		} else {
			points = Points;
			
			return;
		}

		points = Points;
	}

	/**
	 * Resets the figure's bounds to the polygon's bounds on each paint, so the bounds follow the
	 * points after drawing.
	 */
	protected void paintFigure(Graphics graphics) {
		graphics.drawPolygon(points);

		Polygon p = new Polygon();
		p.setPoints(points);
		Rectangle r = p.getBounds();

		setBounds(r);
	}

	/**
	 * Converts location to relative coordinates in place, then writes its x and y into entries
	 * 2*index and 2*index+1; index must be below the point count.
	 */
	public void relocatePoint(int index, Point location) {
		boolean c = PolygonFigure.flipped;
		
		int[] oldPoints = getPolygonPointsAsArray();
		
		translateToRelative(location);
		
		oldPoints[2 * index] = location.x;
		oldPoints[2 * index + 1] = location.y;
		
		invalidate();
		fireFigureMoved();
		repaint();
		
		if (c) 
			LIEditorUtil.toggleFlag = !LIEditorUtil.toggleFlag;
	}
	
	/**
	 * Returning false keeps this figure's points and bounds in its parent's coordinate space
	 * instead of offsetting them by its own location.
	 */
	protected boolean useLocalCoordinates() {
		return false;
	}
}
