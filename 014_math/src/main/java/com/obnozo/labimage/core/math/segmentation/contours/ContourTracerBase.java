package com.obnozo.labimage.core.math.segmentation.contours;

import com.obnozo.labimage.core.math.external.segmentation.contours.LIContour;
import com.obnozo.labimage.core.math.external.segmentation.regions.LIBinaryRegion;

import ij.process.ImageProcessor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Labels the 8-connected regions of a binary image (pixels other than 0 are foreground)
 * in one raster scan and traces their outer contours and the contours of their holes.
 * A region starts where the scan meets an unlabelled foreground pixel, a hole where it
 * leaves a region into a background pixel that no tracing has visited yet.
 */
public class ContourTracerBase {

	private static final int BACKGROUND = 0;
	private static final int VISITED = -1;
	/** The eight neighbours, clockwise from east (y grows downwards). */
	private static final int[][] DELTA = {{1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}};

	private static boolean verbose = false;

	private final int width;
	private final int height;
	private final boolean[] foreground;
	private final int[] labels;
	private final List<LIContour> outerContours = new ArrayList<LIContour>();
	private final List<LIContour> innerContours = new ArrayList<LIContour>();
	private final List<LIBinaryRegion> regions = new ArrayList<LIBinaryRegion>();

	public ContourTracerBase(ImageProcessor ip) {
		// one pixel of background around the image
		width = ip.getWidth() + 2;
		height = ip.getHeight() + 2;
		foreground = new boolean[width * height];
		labels = new int[width * height];
		for (int v = 0; v < ip.getHeight(); v++) {
			for (int u = 0; u < ip.getWidth(); u++) {
				foreground[(v + 1) * width + u + 1] = ip.getPixel(u, v) != 0;
			}
		}
		traceAll();
		collectRegions();
		if (verbose) {
			for (LIContour contour : outerContours) {
				System.out.println(contour);
			}
			for (LIContour contour : innerContours) {
				System.out.println(contour);
			}
		}
	}

	private void traceAll() {
		int regionCount = 0;
		for (int v = 1; v < height - 1; v++) {
			int label = 0;
			for (int u = 1; u < width - 1; u++) {
				int i = v * width + u;
				if (foreground[i]) {
					if (label != 0) {
						labels[i] = label;
					} else {
						label = labels[i];
						if (label == 0) {
							label = ++regionCount;
							outerContours.add(traceContour(u, v, label, 0));
							labels[i] = label;
						}
					}
				} else {
					if (label != 0) {
						if (labels[i] == BACKGROUND) {
							innerContours.add(traceContour(u - 1, v, label, 1));
						}
						label = 0;
					}
				}
			}
		}
	}

	/**
	 * Follows the contour through (xS, yS), labelling its pixels and marking the background
	 * pixels next to it as visited.
	 */
	private LIContour traceContour(int xS, int yS, int label, int startDirection) {
		LIContour contour = new LIContour(label);
		contour.addPoint(new Point(xS - 1, yS - 1));
		Point start = new Point(xS, yS);
		Point second = new Point(xS, yS);
		int direction = findNextPoint(second, startDirection);
		if (direction < 0) {
			return contour; // a single pixel
		}
		Point previous;
		Point current = new Point(second);
		boolean done = false;
		while (!done) {
			labels[current.y * width + current.x] = label;
			Point next = new Point(current);
			direction = findNextPoint(next, (direction + 6) % 8);
			previous = current;
			current = next;
			done = previous.equals(start) && current.equals(second);
			if (!done) {
				contour.addPoint(new Point(previous.x - 1, previous.y - 1));
			}
		}
		return contour;
	}

	/**
	 * Moves the point to its first foreground neighbour, searching clockwise from the given
	 * direction; returns the direction taken, or -1 if the point has no foreground neighbour.
	 */
	private int findNextPoint(Point point, int direction) {
		for (int i = 0; i < 7; i++) {
			int x = point.x + DELTA[direction][0];
			int y = point.y + DELTA[direction][1];
			if (foreground[y * width + x]) {
				point.setLocation(x, y);
				return direction;
			}
			labels[y * width + x] = VISITED;
			direction = (direction + 1) % 8;
		}
		return -1;
	}

	private void collectRegions() {
		for (int label = 1; label <= outerContours.size(); label++) {
			regions.add(new LIBinaryRegion(label));
		}
		for (int v = 1; v < height - 1; v++) {
			for (int u = 1; u < width - 1; u++) {
				int label = labels[v * width + u];
				if (foreground[v * width + u] && label > 0) {
					regions.get(label - 1).addPixel(u - 1, v - 1);
				}
			}
		}
		for (LIBinaryRegion region : regions) {
			region.update();
		}
	}

	public List<LIContour> getOuterContours() {
		return outerContours;
	}

	public List<LIContour> getInnerContours() {
		return innerContours;
	}

	public Collection<? extends LIBinaryRegion> getRegions() {
		return regions;
	}

	public static void setVerbose(boolean v) {
		verbose = v;
	}
}
