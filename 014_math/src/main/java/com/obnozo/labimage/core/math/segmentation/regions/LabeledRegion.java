package com.obnozo.labimage.core.math.segmentation.regions;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * A region of a labelled image: its label, its size, bounding box and centre.
 * The pixels are added one by one; {@link #update()} then computes box and centre.
 */
public class LabeledRegion {

	private final int label;
	private int size = 0;
	private int xMin = Integer.MAX_VALUE, xMax = Integer.MIN_VALUE;
	private int yMin = Integer.MAX_VALUE, yMax = Integer.MIN_VALUE;
	private double xSum = 0, ySum = 0;
	private Rectangle boundingBox = null;
	private Point2D.Double center = null;

	public LabeledRegion(int label) {
		this.label = label;
	}

	public int getLabel() {
		return label;
	}

	public int getSize() {
		return size;
	}

	public Rectangle getBoundingBox() {
		return boundingBox;
	}

	public Point2D.Double getCenter() {
		return center;
	}

	public void addPixel(int x, int y) {
		size++;
		xSum += x;
		ySum += y;
		xMin = Math.min(xMin, x);
		xMax = Math.max(xMax, x);
		yMin = Math.min(yMin, y);
		yMax = Math.max(yMax, y);
	}

	public void update() {
		if (size > 0) {
			boundingBox = new Rectangle(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
			center = new Point2D.Double(xSum / size, ySum / size);
		}
	}

	@Override
	public String toString() {
		return "Region " + label + ": size " + size + ", box " + boundingBox + ", centre " + center;
	}
}
