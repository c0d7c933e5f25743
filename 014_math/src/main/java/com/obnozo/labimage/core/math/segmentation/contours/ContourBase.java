/*
 * Holds a fixed label and an ordered, growable point list. Points come in one at a time through
 * the protected addPoint, or all at once through setPoints, and getLength counts them.
 */
package com.obnozo.labimage.core.math.segmentation.contours;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * A closed contour of a labelled region: its label and its points in tracing order.
 */
public class ContourBase {

	private final int label;
	private List<Point> points;

	public ContourBase(int label) {
		// 50 is only the list's initial capacity; the list grows past it.
		this(label, 50);
	}

	public ContourBase(int label, int size) {
		this.label = label;
		this.points = new ArrayList<Point>(size);
	}

	protected void addPoint(Point point) {
		points.add(point);
	}

	public int getLength() {
		return points.size();
	}

	public void printPoints() {
		for (Point point : points) {
			System.out.println(point.x + "," + point.y);
		}
	}

	@Override
	public String toString() {
		return "Contour " + label + ": " + points.size() + " points";
	}

	public int getLabel() {
		return label;
	}

	public void setPoints(List<Point> points) {
		// The given list is kept as it is, so later changes by the caller show in getPoints and
		// getLength.
		this.points = points;
	}

	public List<Point> getPoints() {
		return points;
	}
}
