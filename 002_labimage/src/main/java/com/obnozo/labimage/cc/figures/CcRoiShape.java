package com.obnozo.labimage.cc.figures;

import datamodelCc.TargetClass;

import ij.gui.Roi;

import java.util.ArrayList;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * The outline of one detected target (colony) inside an area ROI, drawn from
 * its ImageJ roi; it knows the target classes it has been assigned to.
 */
public class CcRoiShape extends Polygon {

	/* read by the ROI figures while they paint, move and resize */
	public static boolean flag;

	private final Roi roi;

	private final ArrayList<TargetClass> targetClasses = new ArrayList<TargetClass>();

	public CcRoiShape(Roi roi) {
		this.roi = roi;
		java.awt.Polygon polygon = roi.getPolygon();
		PointList points = new PointList(polygon.npoints);
		for (int i = 0; i < polygon.npoints; i++) {
			points.addPoint(polygon.xpoints[i], polygon.ypoints[i]);
		}
		setPoints(points);
	}

	public Roi getRoi() {
		return roi;
	}

	public java.awt.Polygon getPolygon() {
		return roi.getPolygon();
	}

	public Point getUpperLeft() {
		java.awt.Rectangle bounds = roi.getBounds();
		return new Point(bounds.x, bounds.y);
	}

	public ArrayList<TargetClass> getTargetClasses() {
		return targetClasses;
	}

	public void setSelected(boolean selected) {
		setLineWidth(selected ? 2 : 1);
		repaint();
	}
}
