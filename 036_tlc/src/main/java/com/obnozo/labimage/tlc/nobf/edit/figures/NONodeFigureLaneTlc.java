/*
 * Lane figure subclass in which every override but adjustForRoi only forwards to LaneFigure with
 * the same arguments and returns the superclass result unchanged. Painting, hit testing, polygon
 * geometry, spline and grimace fitters and corner indices therefore all behave exactly as in
 * LaneFigure. The one addition is in adjustForRoi, which reads the static toggled counter before
 * delegating and, if it was nonzero, inverts Activator.loadEnabled afterwards. That flag is shared
 * with the TLC area helpers, where it decides whether looking up the project inverts their own
 * toggled flag.
 */
package com.obnozo.labimage.tlc.nobf.edit.figures;

import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.EList;

public class NONodeFigureLaneTlc extends LaneFigure {
	/**
	 * Nonzero makes adjustForRoi invert Activator.loadEnabled after it runs; being public and
	 * static, one value governs every instance.
	 */
	public static int toggled;
	
	/**
	 * Neither constructor adds state of its own; any sizing from the Dimension argument is done by
	 * LaneFigure.
	 */
	public NONodeFigureLaneTlc() {
		super();
	}

	public NONodeFigureLaneTlc(Dimension d) {
		super(d);
	}
	
	@Override
	public void updateLabel(Area area) {
		super.updateLabel(area);
	}
	
	@Override
	public Rectangle getBounds() {
		return super.getBounds();
	}
	
	/**
	 * The corner index getters and the matching setters further down forward unchanged, so the
	 * stored indices live in LaneFigure.
	 */
	@Override
	public int getIndexNorthEast() {
		return super.getIndexNorthEast();
	}
	
	@Override
	public int getIndexSouthEast() {
		return super.getIndexSouthEast();
	}
	
	@Override
	public int getIndexNorthWest() {
		return super.getIndexNorthWest();
	}
	
	@Override
	public int getIndexSouthWest() {
		return super.getIndexSouthWest();
	}
	
	/**
	 * The superclass adjustment runs first, so the flag flip happens only if that call returns
	 * normally; an exception from it leaves loadEnabled as it was.
	 */
	@Override
	public void adjustForRoi(ILIFitter fitterUpper, boolean removeStart, boolean removeEnd, int roiLeft) {
		// The counter is read before delegating, so a change to toggled during the superclass call
		// does not alter whether the flip happens.
		int toggle = toggled;
		super.adjustForRoi(fitterUpper, removeStart, removeEnd, roiLeft);
		if(toggle != 0) Activator.loadEnabled = !Activator.loadEnabled;
	}
	
	@Override
	public int getLaneWidthAt(int x) {
		return super.getLaneWidthAt(x);
	}
	
	@Override
	public LIFitterCubicSplineInterpolation getSplineFitter(boolean upper) {
		return super.getSplineFitter(upper);
	}
	
	@Override
	public void relocatePointsFromBendHandle(int bendPointIndex, int xDelta, Point point) {
		super.relocatePointsFromBendHandle(bendPointIndex, xDelta, point);
	}
	
	@Override
	public void relocatePointsFromResizeHandle(int xDelta, Point location, boolean forUpperFitter) {
		 super.relocatePointsFromResizeHandle(xDelta, location, forUpperFitter);
	}
	
	@Override
	public void removePointsFromBendHandle(int bendPointIndex, int xDelta) {
		super.removePointsFromBendHandle(bendPointIndex, xDelta);
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		super.paintFigure(graphics);
	}
	
	@Override
	public ArrayList<ILIFitter> getGrimaceFitters() {
		return super.getGrimaceFitters();
	}
	
	@Override
	public void adjustLaneToRoi(ILIFitter fitterUpper, ILIFitter fitterLower) {
		super.adjustLaneToRoi(fitterUpper, fitterLower);
	}
	
	@Override
	public void handleMouseEntered(MouseEvent me) {
		super.handleMouseEntered(me);
	}
	
	@Override
	public void handleMouseExited(MouseEvent me) {
		super.handleMouseExited(me);
	}
	
	@Override
	public void deleteGrimaceFitters() {
		super.deleteGrimaceFitters();
	}
	
	/**
	 * Hit testing and polygon access come straight from LaneFigure, so these overrides change
	 * nothing until a body of their own is added.
	 */
	@Override
	public boolean containsPoint(int x, int y) {
		return super.containsPoint(x, y);
	}
	
	@Override
	public PointList getPolygonPoints() {
		return super.getPolygonPoints();
	}
	
	@Override
	public int[] getPolygonPointsAsArray() {
		return super.getPolygonPointsAsArray();
	}
	
	@Override
	public ILIFitter getSplineFitter(int fitterIndex) {
		return super.getSplineFitter(fitterIndex);
	}
	
	@Override
	public void relocatePoint(int handleId, Point newLocation) {
		super.relocatePoint(handleId, newLocation);
	}
	
	@Override
	public void setIndexNorthEast(int index) {
		super.setIndexNorthEast(index);
	}
	
	@Override
	public void setIndexNorthWest(int index) {
		super.setIndexNorthWest(index);
	}
	
	@Override
	public void setIndexSouthEast(int index) {
		super.setIndexSouthEast(index);
	}
	
	@Override
	public void setIndexSouthWest(int index) {
		super.setIndexSouthWest(index);
	}
	
	/**
	 * Each setPolygonPoints overload goes to the matching LaneFigure overload, one taking model
	 * Coordinates and the other a draw2d PointList.
	 */
	@Override
	public void setPolygonPoints(EList<Coordinate> c) {
		super.setPolygonPoints(c);
	}
	
	@Override
	public void setPolygonPoints(PointList c) {
		super.setPolygonPoints(c);
	}
	
	@Override
	protected boolean useLocalCoordinates() {
		return super.useLocalCoordinates();
	}

}
