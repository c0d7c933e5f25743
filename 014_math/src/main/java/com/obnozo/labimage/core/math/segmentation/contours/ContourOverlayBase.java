/*
 * Paints the image through ImageCanvas, then draws each contour of both lists as a closed polygon
 * in screen coordinates. Outer contours are drawn first, so inner ones lie on top where they
 * overlap.
 */
package com.obnozo.labimage.core.math.segmentation.contours;

import com.obnozo.labimage.core.math.external.segmentation.contours.LIContour;

import ij.ImagePlus;
import ij.gui.ImageCanvas;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

/**
 * An image canvas that draws the outer contours (red) and the inner contours (green)
 * over the image, through the pixel centres.
 */
public class ContourOverlayBase extends ImageCanvas {
	private static final long serialVersionUID = 1L;

	private final List<LIContour> outerContours;
	private final List<LIContour> innerContours;

	public ContourOverlayBase(ImagePlus imp, List<LIContour> outerContours, List<LIContour> innerContours) {
		super(imp);
		this.outerContours = outerContours;
		this.innerContours = innerContours;
	}

	@Override
	public void paint(Graphics g) {
		// The image must be painted first, or it would cover the contour lines.
		super.paint(g);
		drawContours(g, outerContours, Color.red);
		drawContours(g, innerContours, Color.green);
	}

	private void drawContours(Graphics g, List<LIContour> contours, Color color) {
		// A null list is skipped, so either set of contours may be absent.
		if (contours == null) {
			return;
		}
		g.setColor(color);
		for (LIContour contour : contours) {
			List<Point> points = contour.getPoints();
			int n = points.size();
			int[] xs = new int[n];
			int[] ys = new int[n];
			for (int i = 0; i < n; i++) {
				// Adding 0.5 moves from a pixel's top-left corner to its centre before screenXD
				// applies zoom and scroll; at zoom 4 with the view at the left edge, pixel x = 2
				// lands at screen x 10.
				xs[i] = screenXD(points.get(i).x + 0.5);
				ys[i] = screenYD(points.get(i).y + 0.5);
			}
			g.drawPolygon(xs, ys, n);
		}
	}
}
