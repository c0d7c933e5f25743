/*
 * Turns a binary image into an int label array, with 0 for background and 1 for foreground. The
 * subclass's applyLabeling then replaces the 1s with region labels from 2 upward, and each label's
 * pixels are gathered into a LabeledRegion. All of this runs inside the constructor, so
 * applyLabeling executes before the subclass's own field initializers. The accessors and image
 * builders only read the finished results.
 */
package com.obnozo.labimage.core.math.segmentation.regions;

import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Base of the region labelling of a binary image (pixels other than 0 are foreground).
 * The constructor marks the foreground with {@link #FOREGROUND}; the labelling
 * ({@link #applyLabeling()}) replaces it by labels from {@link #START_LABEL} on, and
 * the regions are then collected.
 */
public abstract class RegionLabelingBase {

	public static final int BACKGROUND = 0;
	public static final int FOREGROUND = 1;
	/**
	 * Labels start at 2 so that 1 can still mean foreground not yet labelled; only values of 2 and
	 * above count as regions.
	 */
	public static final int START_LABEL = 2;

	/**
	 * These switches are static, so they affect every labelling constructed afterwards, whatever
	 * the subclass.
	 */
	private static boolean display = false;
	private static boolean verbose = false;

	protected final ImageProcessor ip;
	protected final int width;
	protected final int height;
	/** The label of each pixel, row by row. */
	protected final int[] labels;

	/**
	 * Largest value in labels after labelling: 0 with no foreground, 1 if foreground stayed
	 * unlabelled.
	 */
	private int maxLabel = 0;
	private List<LabeledRegion> regions = null;

	public RegionLabelingBase(ImageProcessor ip) {
		this.ip = ip;
		this.width = ip.getWidth();
		this.height = ip.getHeight();
		this.labels = new int[width * height];
		for (int v = 0; v < height; v++) {
			for (int u = 0; u < width; u++) {
				labels[v * width + u] = ip.getPixel(u, v) != 0 ? FOREGROUND : BACKGROUND;
			}
		}
		applyLabeling();
		collectRegions();
		if (verbose) {
			printSummary();
		}
		if (display) {
			new ij.ImagePlus(null, makeRandomColorImage()).show();
		}
	}

	/**
	 * Labels the foreground pixels in {@link #labels}.
	 */
	protected abstract void applyLabeling();

	private void collectRegions() {
		for (int label : labels) {
			maxLabel = Math.max(maxLabel, label);
		}
		// Indexed directly by label, so its length follows the largest label rather than the
		// region count; labels that never occur leave null slots.
		LabeledRegion[] byLabel = new LabeledRegion[maxLabel + 1];
		for (int v = 0; v < height; v++) {
			for (int u = 0; u < width; u++) {
				int label = labels[v * width + u];
				if (label >= START_LABEL) {
					if (byLabel[label] == null) {
						byLabel[label] = new LabeledRegion(label);
					}
					byLabel[label].addPixel(u, v);
				}
			}
		}
		regions = new ArrayList<LabeledRegion>();
		for (LabeledRegion region : byLabel) {
			if (region != null) {
				region.update();
				regions.add(region);
			}
		}
	}

	public List<LabeledRegion> getRegions() {
		return regions;
	}

	public int getMaxLabel() {
		return maxLabel;
	}

	public int getLabel(int x, int y) {
		// Coordinates outside the image read as background, so neighbour lookups at the border
		// need no bounds check of their own.
		if (x < 0 || x >= width || y < 0 || y >= height) {
			return BACKGROUND;
		}
		return labels[y * width + x];
	}

	public boolean isLabel(int x, int y) {
		return getLabel(x, y) >= START_LABEL;
	}

	/**
	 * @param normalize scale the labels to 0..255 (8-bit image), else the labels as they are (float image)
	 */
	public ImageProcessor makeLabelImage(boolean normalize) {
		if (!normalize) {
			return makeGrayImage();
		}
		ImageProcessor result = new ij.process.ByteProcessor(width, height);
		// Maps maxLabel to 255; maxLabel 10 gives a scale of 25.5, so label 4 becomes 102. With no
		// label above 0, the scale is 0 and the image stays black.
		double scale = maxLabel > 0 ? 255.0 / maxLabel : 0;
		for (int i = 0; i < labels.length; i++) {
			result.set(i, (int) Math.round(Math.max(labels[i], 0) * scale));
		}
		return result;
	}

	public FloatProcessor makeGrayImage() {
		FloatProcessor result = new FloatProcessor(width, height);
		for (int i = 0; i < labels.length; i++) {
			result.setf(i, Math.max(labels[i], 0));
		}
		return result;
	}

	public ColorProcessor makeRandomColorImage() {
		// Colours are drawn anew on each call; slots 0 and 1 stay unused, and pixels below
		// START_LABEL are black.
		int[] colors = new int[maxLabel + 1];
		Random random = new Random();
		for (int label = START_LABEL; label <= maxLabel; label++) {
			colors[label] = random.nextInt(0x1000000);
		}
		ColorProcessor result = new ColorProcessor(width, height);
		for (int i = 0; i < labels.length; i++) {
			result.set(i, labels[i] >= START_LABEL ? colors[labels[i]] : 0);
		}
		return result;
	}

	public void printSummary() {
		System.out.println(regions.size() + " regions, max label " + maxLabel);
		for (LabeledRegion region : regions) {
			System.out.println(region);
		}
	}

	public static void setDisplay(boolean d) {
		display = d;
	}

	public static void setVerbose(boolean v) {
		verbose = v;
	}
}
