/*
 * A Draw2d polygon figure for an area in which every override only forwards to PolygonFigure, so
 * drawing, hit testing, bounds, corner indices, polygon points and spline fitting all behave
 * exactly as in the superclass. The public static flags are class-wide state shared by every
 * instance. Nothing in this class reads them, so setting one affects all area figures at once and
 * is visible to any other code that reads it.
 */
package com.obnozo.labimage.core.diagram.external.core.edit;

import com.obnozo.labimage.core.diagram.figure.PolygonFigure;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;

/**
 * 
 * Figure for the graphical representation of an area.
 *
 */
public class LIAreaFigure extends PolygonFigure {

	/**
	 * This is a class-wide switch rather than a per-figure one, so assigning it changes the value
	 * seen for every area figure.
	 */
	public static boolean splineFitting;

	/**
	 * While printing, these choose which kinds of area figures are shown.
	 */
	public static boolean printMode;
	/**
	 * Like printMode, these are static fields that stay false until some caller sets them, so one
	 * choice applies to all area figures together.
	 */
	public static boolean showBands;
	public static boolean showRois;
	public static boolean showRfLines;
	public static boolean showGrimaceLines;
	
	/**
	* Default Constructor.
	*/
	public LIAreaFigure() {
		super();

	}

	/**
	 * Passes the given size straight to the PolygonFigure constructor.
	 */
	public LIAreaFigure(Dimension defaultSize) {
		super(defaultSize);
	}

	protected boolean useLocalCoordinates() {
		return super.useLocalCoordinates();
	}

	public Rectangle getBounds() {
		return super.getBounds();
	}
	
	public boolean containsPoint(int x, int y) {
		return super.containsPoint(x, y);
	}

	/**
	 * The four corner-index getters and setters only forward, so the range an index may take is
	 * whatever PolygonFigure accepts.
	 */
	public int getIndexNorthEast() {
		return super.getIndexNorthEast();
	}

	public int getIndexNorthWest() {
		return super.getIndexNorthWest();
	}

	public int getIndexSouthEast() {
		return super.getIndexSouthEast();
	}

	public int getIndexSouthWest() {
		return super.getIndexSouthWest();
	}
	
	public PointList getPolygonPoints() {
		return super.getPolygonPoints();
	}

	public int[] getPolygonPointsAsArray() {
		return super.getPolygonPointsAsArray();
	}

	public void relocatePoint(int index, Point point) {
		super.relocatePoint(index, point);
	}

	public void setIndexNorthEast(int indexNorthEast) {
		super.setIndexNorthEast(indexNorthEast);
	}

	public void setIndexNorthWest(int indexNorthWest) {
		super.setIndexNorthWest(indexNorthWest);
	}

	public void setIndexSouthEast(int indexSouthEast) {
		super.setIndexSouthEast(indexSouthEast);
	}

	public void setIndexSouthWest(int indexSouthWest) {
		super.setIndexSouthWest(indexSouthWest);
	}

	/**
	 * There are two overloads, one taking model coordinates from an EMF list and the other taking
	 * Draw2d points, and each forwards to the matching superclass overload.
	 */
	public void setPolygonPoints(EList<Coordinate> points) {
		super.setPolygonPoints(points);
	}

	public void setPolygonPoints(PointList points) {
		super.setPolygonPoints(points);
	}

	/**
	 * Painting is left entirely to PolygonFigure.
	 */
	protected void paintFigure(Graphics g) {
		super.paintFigure(g);
	}
	
	/**
	 * The spline distance is passed through unchanged, and the fitter comes from the superclass.
	 */
	public ILIFitter getSplineFitter(int splineDistance) {
		return super.getSplineFitter(splineDistance);
	}

}
