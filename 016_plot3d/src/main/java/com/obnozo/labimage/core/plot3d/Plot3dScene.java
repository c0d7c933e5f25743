/*
 * Draws a surface plot of an image's pixel values in software. values supplies the height grid and
 * texture the colours, and project maps each plot point through a z, x, y rotation onto the
 * viewport. render builds a new image each time, painting the surface quads farthest first and
 * then the stored lines and labels over them. The setters only store state and nothing is redrawn
 * until render runs, so settings may be changed in any order before it.
 */
package com.obnozo.labimage.core.plot3d;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Software renderer of the 3D surface plot: the image's values are heights over the image
 * plane, drawn as lit, textured quads (back to front), with the axis lines and labels on top.
 * Plot coordinates: x and y in image pixels, z from 0 (min value) to twice the given height
 * (max value), scaled by the depth scale.
 */
class Plot3dScene {

	/** Non-zero when an OpenGL renderer draws the scene; this one is the software renderer. */
	static int renderFlag = 0;

	/** Interaction mode while the user drags: a coarser surface is drawn. */
	private static final int MODE_DRAGGING = 11;

	/**
	 * centerX and centerY are the plot point placed at the viewport centre; height is half the z
	 * span, since heightAt maps the top level to 2 * height.
	 */
	private final double centerX, centerY, height;
	/**
	 * Angles in degrees; project applies rotationZ first, then rotationX, then rotationY.
	 */
	private double rotationX, rotationY, rotationZ;
	private double zoom = 1, depthScale = 1, centerZ, maxDepth;
	private double minValue = 0, maxValue = 255;
	/**
	 * Cut bounds on the 0..255 level scale that heightAt computes, not raw pixel values.
	 */
	private double rangeMin = 0, rangeMax = 255;
	private int viewWidth = 1, viewHeight = 1, textureWidth = 256, textureHeight = 256;
	private double lightIntensity = 1, ambient = 0.2;
	private int depthLevel = 50, interactionMode;
	private boolean smooth, showAxisX, showAxisY, showAxisZ, showLabels;
	/**
	 * texture may differ in size from values; colorAt rescales coordinates between the two.
	 */
	private ImageProcessor values, texture;
	private final ArrayList<Line3D> lines = new ArrayList<Line3D>();
	private final ArrayList<Label3D> labels = new ArrayList<Label3D>();
	private BufferedImage image;

	Plot3dScene(double centerX, double centerY, double height) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.height = height;
	}

	void setImage(ImagePlus imagePlus) {
		// A texture set earlier is kept; the height image becomes its own texture only when none
		// is set yet.
		values = imagePlus.getProcessor();
		if (texture == null)
			texture = values;
	}

	void setTextureImage(ImagePlus imagePlus) {
		texture = imagePlus.getProcessor();
	}

	void setTextureSize(int width, int height) {
		textureWidth = Math.max(1, width);
		textureHeight = Math.max(1, height);
	}

	void setViewport(int width, int height) {
		viewWidth = Math.max(1, width);
		viewHeight = Math.max(1, height);
	}

	/**
	 * Note the argument order: x, z, y.
	 */
	void setRotation(double x, double z, double y) {
		rotationX = x;
		rotationZ = z;
		rotationY = y;
	}

	/**
	 * Drag deltas turn about the x and y axes only; rotationZ stays as set.
	 */
	void rotate(double dx, double dy) {
		rotationX += dx;
		rotationY += dy;
	}

	double getRotationX() {
		return rotationX;
	}

	double getRotationY() {
		return rotationY;
	}

	double getZoom() {
		return zoom;
	}

	void setZoom(double zoom) {
		this.zoom = zoom;
	}

	void setDepthScale(double depthScale) {
		this.depthScale = depthScale;
	}

	void setCenterZ(double centerZ) {
		this.centerZ = centerZ;
	}

	void setMaxDepth(double maxDepth) {
		this.maxDepth = maxDepth;
	}

	void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	/** Values outside [min, max] (percent of the value range, as the page's sliders send) are cut to the nearer bound. */
	void setValueRange(int min, int max) {
		// Example: 20 percent gives level 51, 100 gives 255.
		rangeMin = 255 * min / 100.0;
		rangeMax = 255 * max / 100.0;
	}

	void setLightIntensity(double lightIntensity) {
		this.lightIntensity = lightIntensity;
	}

	void setAmbient(double ambient) {
		this.ambient = ambient;
	}

	/** The surface is drawn with about this many quads along its longer side. */
	void setDepthLevel(int depthLevel) {
		// The floor of 2 keeps renderSurface from dividing by zero cells.
		this.depthLevel = Math.max(2, depthLevel);
	}

	void setInteractionMode(int mode) {
		interactionMode = mode;
	}

	void setSmooth(boolean smooth) {
		this.smooth = smooth;
	}

	void setShowAxisX(boolean show) {
		showAxisX = show;
	}

	void setShowAxisY(boolean show) {
		showAxisY = show;
	}

	void setShowAxisZ(boolean show) {
		showAxisZ = show;
	}

	void setShowLabels(boolean show) {
		showLabels = show;
	}

	void addLine(Line3D line) {
		lines.add(line);
	}

	void addLabel(Label3D label) {
		labels.add(label);
	}

	void clearLines() {
		lines.clear();
	}

	void clearLabels() {
		labels.clear();
	}

	void clearPrimitives() {
		lines.clear();
		labels.clear();
	}

	/** @return the last rendered image, or null before the first render */
	Image getImage() {
		return image;
	}

	/** Projects a plot point to view coordinates x, y and depth (larger is nearer). */
	double[] project(double x, double y, double z) {
		// Moves the centre point and mid height (shifted by centerZ) to the origin; only z is
		// stretched by depthScale.
		double px = x - centerX, py = y - centerY, pz = (z - height - centerZ) * depthScale;
		double a = Math.toRadians(rotationZ), b = Math.toRadians(rotationX), c = Math.toRadians(rotationY);
		// With rotationX at 90 the screen y is about viewHeight/2 - zoom * pz, so higher values
		// rise up the view.
		double x1 = px * Math.cos(a) - py * Math.sin(a), y1 = px * Math.sin(a) + py * Math.cos(a);
		double y2 = y1 * Math.cos(b) - pz * Math.sin(b), z2 = y1 * Math.sin(b) + pz * Math.cos(b);
		double x3 = x1 * Math.cos(c) + z2 * Math.sin(c), z3 = -x1 * Math.sin(c) + z2 * Math.cos(c);
		// Example: height 20, zoom 4, rotationX 90, a 200 pixel viewport: z 40 gives pz 20 and
		// screen y 100 - 80 = 20.
		return new double[] { viewWidth / 2.0 + zoom * x3, viewHeight / 2.0 + zoom * y2, zoom * z3 };
	}

	/** Height of the surface at image pixel (x, y), after the value range cut. */
	private double heightAt(int x, int y) {
		double v = values.getPixelValue(Math.min(x, values.getWidth() - 1), Math.min(y, values.getHeight() - 1));
		double span = maxValue - minValue;
		// An empty or negative span gives level 0, which the cut below can still raise to
		// rangeMin.
		double level = span > 0 ? 255 * (v - minValue) / span : 0;
		level = Math.max(rangeMin, Math.min(rangeMax, level));
		// Example with height 20: level 255 gives z 40, level 51 gives z 8.
		return 2 * height * level / 255;
	}

	private Color colorAt(int x, int y, double light) {
		// The long product avoids int overflow on large images; max(1, ...) guards a zero width.
		int tx = (int) ((long) x * texture.getWidth() / Math.max(1, values.getWidth()));
		int ty = (int) ((long) y * texture.getHeight() / Math.max(1, values.getHeight()));
		int rgb;
		if (texture instanceof ij.process.ColorProcessor) {
			rgb = texture.getPixel(Math.min(tx, texture.getWidth() - 1), Math.min(ty, texture.getHeight() - 1));
		} else {
			// Grey textures are stretched between their display min and max to 0..255; the 1e-9
			// floor avoids dividing by zero for a flat range.
			int grey = (int) Math.max(0, Math.min(255, 255 * (texture.getPixelValue(Math.min(tx, texture.getWidth() - 1),
					Math.min(ty, texture.getHeight() - 1)) - texture.getMin()) / Math.max(1e-9, texture.getMax() - texture.getMin())));
			rgb = (grey << 16) | (grey << 8) | grey;
		}
		// Example: ambient 0.2 and light 0.5 give 0.6 of each channel.
		double f = Math.max(0, Math.min(1, ambient + (1 - ambient) * light));
		return new Color((int) (((rgb >> 16) & 255) * f), (int) (((rgb >> 8) & 255) * f), (int) ((rgb & 255) * f));
	}

	/** Renders the scene into an image of the viewport's size. */
	void render() {
		image = new BufferedImage(viewWidth, viewHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, viewWidth, viewHeight);
		if (smooth)
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Without setImage only lines and labels are drawn on the white background.
		if (values != null)
			renderSurface(g);
		for (Line3D line : lines) {
			double[] p1 = project(line.x1, line.y1, line.z1), p2 = project(line.x2, line.y2, line.z2);
			g.setColor(line.color);
			g.setStroke(line.dashed ? new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4, 4 }, 0) : new BasicStroke(1));
			// Every line is drawn as soon as any one of the three axis flags is on.
			if (showAxisX || showAxisY || showAxisZ)
				g.drawLine((int) p1[0], (int) p1[1], (int) p2[0], (int) p2[1]);
		}
		if (showLabels) {
			for (Label3D label : labels) {
				double[] p = project(label.x, label.y, label.z);
				g.setColor(label.color);
				// Font size follows zoom but never drops below 8: size 5 at zoom 4 gives 20.
				g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) Math.max(8, Math.round(label.size * zoom))));
				int w = g.getFontMetrics().stringWidth(label.text);
				// The projected y becomes the text baseline.
				int x = label.alignment == 2 ? (int) p[0] - w : label.alignment == 4 ? (int) p[0] : (int) p[0] - w / 2;
				g.drawString(label.text, x, (int) p[1]);
			}
		}
		g.dispose();
	}

	private void renderSurface(Graphics2D g) {
		int w = values.getWidth(), h = values.getHeight();
		// While dragging the cell count halves, never below 2, so the grid is coarser.
		int cells = interactionMode == MODE_DRAGGING ? Math.max(2, depthLevel / 2) : depthLevel;
		// Example: a 21 by 21 image at depthLevel 5 gives step 4 and points 0, 4, ..., 20, so nx =
		// ny = 6; at the default 50, 21 / 50 is 0, so step becomes 1.
		int step = Math.max(1, Math.max(w, h) / cells);
		int nx = (w - 1) / step + 1, ny = (h - 1) / step + 1;
		double[][][] p = new double[nx][ny][];
		double[][] z = new double[nx][ny];
		for (int i = 0; i < nx; i++)
			for (int j = 0; j < ny; j++) {
				z[i][j] = heightAt(i * step, j * step);
				p[i][j] = project(i * step, j * step, z[i][j]);
			}
		// A grid only one point wide or high gives no quads.
		Integer[] order = new Integer[Math.max(0, (nx - 1) * (ny - 1))];
		final double[] depth = new double[order.length];
		for (int i = 0; i < nx - 1; i++)
			for (int j = 0; j < ny - 1; j++) {
				int k = i * (ny - 1) + j;
				order[k] = k;
				// Larger depth is nearer, so the ascending sort paints far quads first and near
				// ones over them.
				depth[k] = p[i][j][2] + p[i + 1][j][2] + p[i][j + 1][2] + p[i + 1][j + 1][2];
			}
		Arrays.sort(order, Comparator.comparingDouble(k -> depth[k]));
		double light = Math.min(1, lightIntensity / 3);
		for (int k : order) {
			int i = k / (ny - 1), j = k % (ny - 1);
			// Height slopes per pixel toward +x and +y, stretched like project's z.
			double dzx = (z[i + 1][j] - z[i][j]) * depthScale / step, dzy = (z[i][j + 1] - z[i][j]) * depthScale / step;
			// Flat quads get the full light; a slope of 1 in both directions gets light / sqrt(3).
			double shade = light / Math.sqrt(1 + dzx * dzx + dzy * dzy);
			g.setColor(colorAt(i * step, j * step, shade));
			Polygon quad = new Polygon();
			quad.addPoint((int) p[i][j][0], (int) p[i][j][1]);
			quad.addPoint((int) p[i + 1][j][0], (int) p[i + 1][j][1]);
			quad.addPoint((int) p[i + 1][j + 1][0], (int) p[i + 1][j + 1][1]);
			quad.addPoint((int) p[i][j + 1][0], (int) p[i][j + 1][1]);
			g.fillPolygon(quad);
			// The outline in the same colour also paints edge pixels the fill can leave out, so
			// adjoining quads meet without white seams.
			g.drawPolygon(quad);
		}
	}
}
