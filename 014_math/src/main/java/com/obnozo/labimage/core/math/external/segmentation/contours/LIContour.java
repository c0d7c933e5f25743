/*
 * Wraps ContourBase as a labelled contour whose points are java.awt.Point values. Every overridden
 * member forwards to the base class, so the base class owns the stored points and label.
 */
package com.obnozo.labimage.core.math.external.segmentation.contours;

import com.obnozo.labimage.core.math.segmentation.contours.ContourBase;

import java.awt.Point;
import java.util.List;

public class LIContour extends ContourBase {

	public static int contourCount = 0;

	/**
	 * The label is passed on unchanged; the second constructor also passes a size to the base
	 * class.
	 */
	public LIContour(int label) {
		super(label);
	}

	public LIContour(int label, int size) {
		super(label,size);
	}

	@Override
	public int getLength() {
		return super.getLength();
	}

	@Override
	public void printPoints() {
		super.printPoints();
	}


	@Override
	public String toString() {
		return super.toString();
	}

	@Override
	public int getLabel() {
		return super.getLabel();
	}

	@Override
	public void setPoints(List<Point> points) {
		super.setPoints(points);
	}

	@Override
	public List<Point> getPoints() {
		return super.getPoints();
	}
}
