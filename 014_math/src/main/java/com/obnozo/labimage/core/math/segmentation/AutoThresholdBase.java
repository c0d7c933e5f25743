package com.obnozo.labimage.core.math.segmentation;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.process.AutoThresholder;
import ij.process.ImageProcessor;

/**
 * Global automatic thresholding of 8-bit images with the methods of
 * {@link AutoThresholder}: the image (or the whole stack) becomes binary,
 * objects 255 and background 0.
 */
public class AutoThresholdBase {

	/**
	 * Thresholds the image in place.
	 *
	 * @param imp the 8-bit image or stack
	 * @param method a method name out of {@link AutoThresholder#getMethods()}
	 * @param ignoreBlack leave the black pixels out of the histogram
	 * @param ignoreWhite leave the white pixels out of the histogram
	 * @param whiteObjects the objects are the pixels above the threshold, else those at or below it
	 * @param useStackHist one threshold from the histogram of the whole stack, applied to every slice;
	 *        else the current slice alone is thresholded by its own histogram
	 * @param ignore2D not used
	 * @param debug log the threshold
	 * @return the threshold and the image, or null if the image is not 8-bit
	 */
	public static Object[] applyAutoThreshold(ImagePlus imp, String method, boolean ignoreBlack, boolean ignoreWhite,
			boolean whiteObjects, boolean useStackHist, boolean ignore2D, boolean debug) {
		if (imp == null || imp.getBitDepth() != 8) {
			return null;
		}
		ImageStack stack = imp.getStack();
		int first = useStackHist ? 1 : imp.getCurrentSlice();
		int last = useStackHist ? stack.getSize() : first;

		int[] histogram = new int[256];
		for (int slice = first; slice <= last; slice++) {
			int[] h = stack.getProcessor(slice).getHistogram();
			for (int i = 0; i < histogram.length; i++) {
				histogram[i] += h[i];
			}
		}
		if (ignoreBlack) {
			histogram[0] = 0;
		}
		if (ignoreWhite) {
			histogram[255] = 0;
		}
		int threshold = new AutoThresholder().getThreshold(method, histogram);
		if (debug) {
			IJ.log(method + ": " + threshold);
		}

		for (int slice = first; slice <= last; slice++) {
			ImageProcessor ip = stack.getProcessor(slice);
			byte[] pixels = (byte[]) ip.getPixels();
			for (int i = 0; i < pixels.length; i++) {
				boolean object = ((pixels[i] & 0xff) > threshold) == whiteObjects;
				pixels[i] = object ? (byte) 255 : (byte) 0;
			}
		}
		imp.updateAndDraw();
		return new Object[] {threshold, imp};
	}
}
