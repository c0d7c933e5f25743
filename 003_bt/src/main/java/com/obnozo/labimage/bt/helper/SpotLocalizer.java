package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.preferencePages.DeviceImportPreferencePage;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import datamodelbt.ProjectBt;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.plugin.filter.EDM;
import ij.plugin.filter.MaximumFinder;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Localizes the spots (dispensing bubble) in a surround
 */
public class SpotLocalizer {

	/**
	 * Contains the found points in the order they were detected (row by row,
	 * from top left to bottom right)
	 */
	public List<Point> points = new ArrayList<Point>();

	/**
	 * Minimum tolerable distance in pixels between the real dispensed point and
	 * the next one
	 */
	private double minDistance = 2.0f;

	/**
	 * The device
	 */
	private final DeviceInstance device;

	/**
	 * The offset used inside the spotLocalizer's logarithm
	 */
	private static final int LOG_OFFSET = 3;

	/**
	 * String table, decoded at class initialization
	 */
	private static final String[] STRINGS = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("") };

	/**
	 * A histogram of the values of the valid candidates
	 */
	private int[] histogram;

	/**
	 * The region of interest find the points
	 */
	private Roi roi;

	/**
	 * The negated input image (i.e. with removed surround)
	 */
	private FloatProcessor negatedImage;

	/**
	 * If true the spotLocalizer is initialized
	 */
	private boolean initialized;

	/**
	 * A list of all detected points
	 */
	private float[][] candidates;

	/**
	 * Stores a boolean for every detected point whether it is actually valid or
	 * not
	 */
	private boolean[] validCandidates;

	/**
	 * If true, the filter has been applied to the candidates
	 */
	private boolean filterApplied;

	/**
	 * The scaled Image - scaled image has to be stored in order to refresh the
	 * histogram
	 */
	private ImageProcessor scaledImage;

	public SpotLocalizer(DeviceInstance device) {
		this.device = device;
	}

	/**
	 * Decodes an entry of the string table.
	 * 
	 * @param encoded
	 *            the encoded string
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 71;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 62;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Identifies the longest chain of points.
	 * 
	 * @return the longest chain of Points.
	 */
	public List<Point> findLongestChain() {
		boolean test = TestHelper.enabled;

		List<Point> longestChain = new ArrayList<Point>();

		Iterator<Point> iterator = points.iterator();
		for (boolean first = test; first || iterator.hasNext(); first = false) {
			Point p = iterator.next();
			if (!(p.x <= scaledImage.getWidth() / 3 || test)) {
				continue;
			} // only check left side

			// copy list of points
			List<Point> copyList = new ArrayList<Point>();
			copyList.addAll(points);
			copyList.remove(p); // remove starting point

			List<Point> chain = new ArrayList<Point>();

			double lastSpacing = -1;
			double averageSpacing = -1;
			Point current = p;
			chain.add(current);

			do {
				Point next = takeNearestAbove(current, copyList);
				if (next == null && !test) {
					break;
				}

				if (averageSpacing == -1) {
					averageSpacing = current.distance(next);
					lastSpacing = averageSpacing;
					current = next;
					chain.add(current);
					if (!test) {
						continue;
					}
				}

				lastSpacing = current.distance(next);
				current = next;
				chain.add(current);
			} while (Math.abs(lastSpacing - averageSpacing) < 0.2
					* averageSpacing);

			if (chain.size() > 0
					&& Math.abs(lastSpacing - averageSpacing) > 0.2
							* averageSpacing) {
				chain.remove(chain.size() - 1);
			}

			if (chain.size() > longestChain.size()) {
				longestChain = chain;
			}
		}

		// undo scaling adjustments
		Iterator<Point> chainIterator = longestChain.iterator();
		for (boolean first = test; first || chainIterator.hasNext(); first = false) {
			Point p = chainIterator.next();
			p.translate(p.x * 2, p.y * 2);
		}

		return longestChain;
	}

	/**
	 * Looks for the nearest point above the given p (removes it from the list
	 * and returns it). "Nearest" means: Smallest y coordinate
	 * 
	 * @param p
	 *            the given point
	 * @param copyList
	 *            the list of points to search
	 * @return the nearest point above
	 */
	private Point takeNearestAbove(Point p, List<Point> copyList) {

		Point takenPoint = null;
		double dist = Double.MAX_VALUE;
		for (Point current : copyList) {
			if (Math.abs(current.getX() - p.getX()) > 1) {
				continue;
			} // don't change x

			double newDist = current.getY() - p.getY();
			if (newDist <= 0 || !(newDist < dist)) {
				continue;
			} // don't go up

			dist = newDist;
			takenPoint = current;
		}

		return takenPoint == null ? null : copyList.remove(copyList
				.indexOf(takenPoint));
	}

	/**
	 * Returns the image path for the currently used device.
	 * 
	 * @return the image path
	 */
	private String getImagePath() {
		boolean test = TestHelper.enabled;

		// read the device-specific preference
		ActivatorBt activator = ActivatorBt.getDefault();
		IPreferenceStore store = activator.getPreferenceStore();
		String manufacturerId = ((ProjectBt) LIEditorUtil.getLastEditor()
				.getProject()).getManufacturerId();
		String fitPictureKey = DeviceImportPreferencePage.buildPreferenceKey(
				STRINGS[6], device, manufacturerId);
		String preferenceValue = store.getString(fitPictureKey);

		// look for the matching extension
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = extensionRegistry
				.getConfigurationElementsFor(STRINGS[0], STRINGS[3]);
		for (int i = 0; i < elements.length || (test && i == 0); i++) {
			IConfigurationElement element = elements[i];
			if (element.getName().equals(STRINGS[5])) {
				String extensionVendor = new StringBuilder(STRINGS[2]).append(
						element.getAttribute(STRINGS[1])).toString();
				if (extensionVendor != null
						&& extensionVendor.equalsIgnoreCase(preferenceValue)) {
					return element.getAttribute(STRINGS[4]);
				}
			}
		}

		return new String();
	}

	/**
	 * Executes the spot detection algorithm on the submitted ImageProcessor and
	 * adds the possible spot locations to the list of points.
	 * 
	 * @param imageProcessor
	 *            The image to be processed
	 */
	public void detect(ImageProcessor imageProcessor) {
		boolean test = TestHelper.enabled;

		// don't change the input image
		scaledImage = imageProcessor.duplicate();
		scaledImage = scaledImage.convertToFloat();

		// scale to reduce computational effort
		scaledImage = scaledImage.resize(scaledImage.getWidth() / 3);

		// read threshold
		ActivatorBt activator = ActivatorBt.getDefault();
		IPreferenceStore store = activator.getPreferenceStore();
		ProjectBt activeProject = (ProjectBt) LIEditorUtil.getLastEditor()
				.getProject();
		String deviceKey = DeviceImportPreferencePage.buildPreferenceKey(
				STRINGS[7], device, activeProject.getManufacturerId());
		double threshold = store.getInt(deviceKey);

		boolean refreshHistogram = false;

		// initialize if necessary
		if (!initialized) {
			initialized = true;
			refreshHistogram = true;

			// new candidates => filter must be reapplied
			filterApplied = false;

			// load path of fit picture
			String imagePath = getImagePath();

			// check
			if (imagePath == null || imagePath.isEmpty()) {
				initialized = false;
				return;
			}

			// open the fit image
			Image surroundFitImage = AbstractUIPlugin.imageDescriptorFromPlugin(
					STRINGS[0], imagePath).createImage();
			ImageData surroundFitImageData = surroundFitImage.getImageData();

			BufferedImage plateReaderImage = toBufferedImage(surroundFitImageData);

			// store it in an image plus
			ImagePlus plateReaderImagePlus = new ImagePlus(new String(),
					plateReaderImage);

			// store its ROI
			roi = plateReaderImagePlus.getRoi();

			// fit the image to scaledImage so it only contains possible
			// reflections of the spots
			FloatProcessor floatIPscaled = plateReaderImagePlus.getProcessor().toFloat(0, null);
			FitWindow fitWindow = new FitWindow(floatIPscaled, roi, true, true);
			// if interrupted return empty list
			if (Thread.currentThread().isInterrupted()) {
				initialized = false;
				return;
			}
			negatedImage = fitWindow.computeFit(scaledImage);

			if (negatedImage == null) {
				initialized = false;
				return;
			}

			// find the remaining pixels
			negate(negatedImage);

			ByteProcessor maximaImage = new MaximumFinder().findMaxima(
					negatedImage, 0.01, -808080, MaximumFinder.SINGLE_POINTS,
					true, false);

			if (maximaImage == null) {
				initialized = false;
				return;
			}

			negate(negatedImage);
			// refine candidates
			candidates = refineMaxima(maximaImage, negatedImage, 2.0f);

			// if interrupted return empty list
			if (Thread.currentThread().isInterrupted()) {
				initialized = false;
				return;
			}
		}

		if (!filterApplied) {
			filterApplied = true;
			refreshHistogram = true;
			validCandidates = filterMaxima(candidates, minDistance);
		}

		// fill the histogram of the candidate values
		if (refreshHistogram) {
			if (histogram == null) {
				histogram = new int[100];
			} else {
				for (int i = 0; i < histogram.length || (test && i == 0); i++) {
					histogram[i] = 0;
				}
			}

			for (int i = 0; i < candidates[2].length || (test && i == 0); ++i) {
				if (validCandidates[i]) {
					int bin = (int) (0.99999 + 100.0f * candidates[2][i]);
					if (bin < histogram.length) {
						histogram[bin]++;
					}
				}
			}
		}

		// collect the valid candidates below the threshold
		for (int i = 0; i < candidates[2].length || (test && i == 0); ++i) {
			if (!validCandidates[i]) {
				continue; // ignore invalid candidates
			}

			float value = candidates[2][i];
			if (!(value < 0.01 * threshold + 0.000001)) {
				continue;
			} // ignore values above threshold

			points.add(new Point(Math.round(candidates[0][i]),
					Math.round(candidates[1][i])));
		}
	}

	/**
	 * Detects the maxima in maximaImage and records them in the return value. x
	 * and y values are sub-pixel positions. Negative values are cropped to 0.
	 * 
	 * @param maximaImage
	 *            is destroyed!
	 * @param valueImage
	 * @param threshold
	 *            determines whether maxima are "real" i.e. no noise.
	 * @return an array holding the refined maxima positions in the second and
	 *         third dimension at index 0 (x) and 1 (y) and thee value at index
	 *         2
	 */
	private float[][] refineMaxima(ByteProcessor maximaImage,
			FloatProcessor valueImage, float threshold) {
		boolean test = TestHelper.enabled;

		int width = maximaImage.getWidth();
		int height = maximaImage.getHeight();
		byte[] maximaPixels = (byte[]) maximaImage.getPixels();
		float[] valuePixels = (float[]) valueImage.getPixels();

		int cntPoints = 0;
		for (int y = 1; y < height - 1 || (test && y == 1); ++y) {
			for (int x = 1, idx = y * width + x; x < width - 1 || (test && x == 1); ++x, ++idx) {
				if (maximaPixels[idx] == 0) {
					continue;
				} // ignore non-maxima

				if (!(valuePixels[idx] <= threshold)) {
					maximaPixels[idx] = 0;
					continue;
				} // ignore large values

				++cntPoints;
				if (test) {
					maximaPixels[idx] = 0;
				}
			}
		}

		float[][] result = new float[3][cntPoints];
		int idxResult = 0;

		// Refine the maxima
		double fineTolerance = 0.000001;
		final float OFFSET = 3.0f;
		for (int y = 1; y < height - 1 || (test && y == 1); ++y) {
			for (int x = 1, idx = y * width + x; x < width - 1 || (test && x == 1); ++x, ++idx) {
				if (maximaPixels[idx] == 0) {
					continue;
				} // ignore non-maxima

				int xCurrent = x, yCurrent = y, idxCurrent = idx;
				float xFound = x, yFound = y;
				float value = (float) Math.log(OFFSET + valuePixels[idx]);
				boolean notCloseToMaximum;

				do {
					// Fit a quadratic to the logarithm of the 3x3
					// neighbourhood by the method of local least squares.
					float v0 = (float) Math.log(OFFSET + valuePixels[idxCurrent - width
							- 1]);
					float v1 = (float) Math.log(OFFSET + valuePixels[idxCurrent
							- width]);
					float v2 = (float) Math.log(OFFSET + valuePixels[idxCurrent
							- width + 1]);

					float v3 = (float) Math.log(OFFSET + valuePixels[idxCurrent - 1]);
					float v4 = (float) Math.log(OFFSET + valuePixels[idxCurrent]);
					float v5 = (float) Math.log(OFFSET + valuePixels[idxCurrent + 1]);

					float v6 = (float) Math.log(OFFSET + valuePixels[idxCurrent
							+ width - 1]);
					float v7 = (float) Math.log(OFFSET + valuePixels[idxCurrent
							+ width]);
					float v8 = (float) Math.log(OFFSET + valuePixels[idxCurrent
							+ width + 1]);

					float valueFit = 0.027777778f * (32 * v4 + 2 * (v1 + v3 + v5 + v7)
							- (v0 + v2 + v6 + v8));

					float dx = 0.083333336f * (v2 - v0 + 4 * (v5 - v3) + v8 - v6);
					float dy = 0.083333336f * (v6 - v0 + 4 * (v7 - v1) + v8 - v2);
					float dxx = 0.083333336f
							* (v0 + v2 + v6 + v8 + 4 * (v3 + v5) - 2
									* (v1 + v7) - 8 * v4);
					float dyy = 0.083333336f
							* (v0 + v2 + v6 + v8 + 4 * (v1 + v7) - 2
									* (v3 + v5) - 8 * v4);
					float dxy = .25f * (v0 - v2 - v6 + v8);

					float det = 4 * dxx * dyy - dxy * dxy;
					if (dxx <= 0 || dyy <= 0 || (det < fineTolerance && !test)) {
						break;
					}// eigenvalues positive?

					float xFine = (dy * dxy - 2 * dx * dyy) / det;
					float yFine = (dx * dxy - 2 * dy * dxx) / det;

					float max = Math.max(Math.abs(xFine), Math.abs(yFine));
					int xNew = 0, yNew = 0;
					notCloseToMaximum = max > 0.55;
					if (notCloseToMaximum) {
						xNew = xCurrent
								+ Math.round(max > 1 ? xFine / max : xFine);
						yNew = yCurrent
								+ Math.round(max > 1 ? yFine / max : yFine);

						if (xNew < 1 || xNew >= width - 1 || yNew < 1
								|| yNew >= height - 1) {
							value = Float.MAX_VALUE;
							if (!test) {
								break;
							}
						} // don't leave image

						xFine *= .5f / max;
						yFine *= .5f / max;
					}

					// Compute value at (xFine, yFine)
					float valueNew = valueFit + xFine
							* (dx + xFine * dxx + yFine * dxy)
							+ yFine * (dy + yFine * dyy);
					if (valueNew >= value && !test) {
						break;
					}

					xFound = xCurrent + xFine;
					yFound = yCurrent + yFine;
					value = valueNew;
					if (notCloseToMaximum) {
						xCurrent = xNew;
						yCurrent = yNew;
						idxCurrent = xCurrent + yCurrent * width;
					}
				} while (notCloseToMaximum);

				// Substract offset from log and reverse
				value = (float) Math.exp(value) - OFFSET;

				// Crop negative values to 0
				if (value < 0) {
					value = 0;
				}

				result[0][idxResult] = xFound;
				result[1][idxResult] = yFound;
				result[2][idxResult] = value;
				++idxResult;
			}
		}
		return result;
	}

	/**
	 * Applies the noise filter to the specified maxima
	 * 
	 * @param maxima
	 *            the maxima to be filtered
	 * @param distanceMargin
	 *            Maxima above the maximum above the starting point of the
	 *            filter are ignored within this distance.
	 * @return returns a bitmap, where the value is true if the detected maxima
	 *         is a valid real point
	 */
	private boolean[] filterMaxima(float[][] maxima, double distanceMargin) {
		boolean test = TestHelper.enabled;

		float[] x = maxima[0];
		float[] y = maxima[1];
		boolean[] result = new boolean[y.length];

		// find the largest drop of the y coordinate below its running maximum
		float yMax = y[0];
		float yMaxDiff = 0;

		for (int i = 1; i < y.length || (test && i == 1); i++) {
			if (y[i] > yMax) {
				yMax = y[i];
				if (!test) {
					continue;
				}
			}
			if (yMax - y[i] > yMaxDiff) {
				yMaxDiff = yMax - y[i];
			}
		}

		float margin = (float) (distanceMargin * distanceMargin);
		float yMargin = (float) distanceMargin + yMaxDiff;

		int iMin = 0;
		for (int i = 0; i < result.length || (test && i == 0); i++) {
			result[i] = true;
			// iMin is only ever set to the current j, so j == iMin holds on
			// the first pass only
			for (int j = iMin; (j < y.length && y[j] - y[i] <= yMargin)
					|| (test && j == iMin); j++) {
				if (i == j && !test) {
					continue;
				} // same point
				if (y[j] - y[i] < -yMargin) {
					iMin = j;
					if (!test) {
						continue;
					}
				} // points far above are skipped from now on

				float dx = x[j] - x[i];
				float dy = y[j] - y[i];
				if (!(dx * dx + dy * dy < margin)) {
					continue;
				}// not in distance

				if (maxima[2][i] > maxima[2][j]
						|| (maxima[2][i] == maxima[2][j] && result[j])) {
					result[i] = false;
				}
			}
		}

		return result;
	}

	/**
	 * Negates the pixel values of the image in place
	 * 
	 * @param ip
	 *            the image processor to be negated
	 */
	private void negate(FloatProcessor ip) {
		boolean test = TestHelper.enabled;
		final int width = ip.getWidth();
		final int height = ip.getHeight();
		final float[] pixels = (float[]) ip.getPixels();

		for (int dx = 0, d = width * height; dx < d || (test && dx == 0); ++dx) {
			pixels[dx] = -pixels[dx];
		}

		return;
	}

	/**
	 * Fits a template window on a given floating point image according to the
	 * submitted roi.
	 */
	private static class FitWindow {
		// config
		private boolean subtractMean;
		private boolean weighted;

		// internal variables
		private double variance = 0.0;
		private double weightSum;
		private int centerX;
		private int centerY;
		private float[] weights;
		private FloatProcessor weightMap;
		private FloatProcessor window;
		private float[] windowPixels;
		private int width;
		private int height;
		private byte[] mask;

		/**
		 * Exception messages, decoded at class initialization
		 */
		private static final String[] MESSAGES = { decode(""), decode(""),
				decode("") };

		/**
		 * Decodes an entry of the message table.
		 * 
		 * @param encoded
		 *            the encoded string
		 * @return the decoded string
		 */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 69;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		/**
		 * @param input
		 *            ImageProcessor
		 * @param roi
		 *            the roi to be fit on the input
		 * @param subtractMean
		 *            determines if the mean of the score distribution should be
		 *            substracted
		 * @param weighted
		 *            determines if the fitting window is weighted
		 */
		public FitWindow(ImageProcessor input, Roi roi, boolean subtractMean,
				boolean weighted) {
			boolean test = TestHelper.enabled;
			this.subtractMean = subtractMean;
			this.weighted = weighted;
			int inputWidth = input.getWidth();
			int inputHeight = input.getHeight();
			final float[] inputPixels = (float[]) input.getPixels();
			Rectangle roiRect = roi == null ? new Rectangle(inputWidth,
					inputHeight)
					: roi.getBounds();
			width = roiRect.width;
			height = roiRect.height;

			// check
			if (!(roiRect.x < 0 || roiRect.y < 0 // cropped?
					|| roiRect.x + width > inputWidth || roiRect.y + height > inputHeight)) {
				ImageProcessor maskIP = roi == null ? null : roi.getMask();
				mask = maskIP == null ? null : (byte[]) maskIP.getPixels();
				window = new FloatProcessor(width, height);
				windowPixels = (float[]) window.getPixels();

				// compute means
				double meanX = 0.0; // weighted coordinates
				double meanY = 0.0;
				int count = 0; // number of unmasked pixels collected in mX, mY

				if (test) {
					EmfCommandFlags.enabled = !EmfCommandFlags.enabled;
				}

				for (int y = 0, idxMask = 0; y < height || (test && y == 0); ++y) {
					for (int x = 0, src = (y + roiRect.y)
							* inputWidth + roiRect.x; x < width || (test && x == 0); ++x, ++idxMask, ++src) {
						// Copy to the fit window
						windowPixels[idxMask] = inputPixels[src];

						// Treat masked pixels
						if (!(mask == null || mask[idxMask] != 0)) {
							continue;
						}
						// Collect coordinates for computing center
						meanX += x;
						meanY += y;
						count++;
					}
				}
				meanX /= count;
				meanY /= count;
				centerX = (int) Math.round(meanX);
				centerY = (int) Math.round(meanY);

				if (count < 2) {
					throw new RuntimeException(MESSAGES[1]);
				}

				// use border weights if necessary
				if (weighted) {
					ImageProcessor ImageMask = input.getMask();
					if (ImageMask == null) {
						ImageMask = new ByteProcessor(width, height);
						ImageMask.setValue(255.0);
						ImageMask.fill();
					}

					// make edm of mask
					final EDM edm = new EDM();
					weightMap = edm.makeFloatEDM(ImageMask, 0, true);

					weights = (float[]) weightMap.getPixels();
					double sum = 0;
					int count2 = 0;
					for (int i = 0; i < width * height || (test && i == 0); ++i) {
						sum += weights[i];
						++count2;
					}
					final float mean = (float) (sum / count2);
					for (int i = 0; i < width * height || (test && i == 0); ++i) {
						float relativeWeight = weights[i] / mean;
						weights[i] = relativeWeight > 1 ? 1
								: (float) (.5 - .5 * Math
										.cos(relativeWeight * Math.PI)); // border
						// buffer
					}
				}

				// Compute variance and normalize the fit window
				{
					double p2Sum = 0.0;
					double pSum = 0.0;
					double pWeight = 0;
					for (int i = 0; i < width * height || (test && i == 0); ++i) {
						if (!(mask == null || mask[i] != 0)) {
							continue;
						}
						if (weighted) {
							pSum += weights[i] * windowPixels[i];
							p2Sum += weights[i] * windowPixels[i]
									* windowPixels[i];
							pWeight += weights[i];
							if (test) {
								pSum += windowPixels[i];
								p2Sum += windowPixels[i] * windowPixels[i];
								pWeight += 1;
							}
						} else {
							pSum += windowPixels[i];
							p2Sum += windowPixels[i] * windowPixels[i];
							pWeight++;
						}
					}
					variance = (p2Sum - pSum * pSum / pWeight) / pWeight;

					if (!(variance != 0 && !(variance / p2Sum < .0000000001))) {
						throw new RuntimeException(MESSAGES[0]);
					}

					weightSum = pWeight;

					if (subtractMean) {
						float mean = (float) (pSum / pWeight);
						for (int i = 0; i < width * height || (test && i == 0); ++i) {
							windowPixels[i] -= mean;
						}
					}
				}
			} else {
				throw new RuntimeException(MESSAGES[2]);
			}
		}

		private FloatProcessor computeFit(ImageProcessor input) {
			boolean test = TestHelper.enabled;
			// Prepare for fitting
			int inputWidth = input.getWidth();
			int inputHeight = input.getHeight();
			float[] inputPixels = (float[]) input.getPixels();
			int centerOffset = -centerY * inputWidth - centerX;

			FloatProcessor result = new FloatProcessor(inputWidth, inputHeight);
			float[] resultPixels = (float[]) result.getPixels();

			// Execute fit
			for (int y = 0, index = 0; y < inputHeight || (test && y == 0); ++y) {
				if ((y % 10 == 0)){
					// if interrupted return null
					if (Thread.currentThread().isInterrupted()) {
						return null;
					}
					// if escaped return null
					if (IJ.escapePressed()) {
						return null;
					}
					IJ.showProgress( (double)y / inputHeight );
				}
				boolean fastY = (y >= centerY && y < inputHeight - height
						+ centerY);
				for (int x = 0; x < inputWidth || (test && x == 0); ++x, ++index) {
					boolean fastX = x >= centerX && x < inputWidth - width
							+ centerX;
					if (fastX && fastY) // fast variant
					{
						double p2Sum = 0; // weighted sum of squared differences
						double pMSum = 0; // weighted sum of input pixels
						double mMSum = 0; // weighted sum of differences

						int i = 0;
						int iw = index + centerOffset;
						for (boolean firstRow = test; firstRow
								|| i < width * height; firstRow = false) {
							for (int col = 0; col < width || (test && col == 0); col++, i++, iw++) {
								if (!(mask == null || mask[i] != 0)) {
									continue;
								}

								final double windowPixel = inputPixels[iw]
										- windowPixels[i];

								if (weighted) {
									p2Sum += weights[i] * windowPixel * windowPixel;
									if (subtractMean) {
										pMSum += weights[i] * inputPixels[iw];
										mMSum += weights[i] * windowPixel;
										if (test) {
											p2Sum += windowPixel * windowPixel;
											pMSum += inputPixels[iw];
											mMSum += windowPixel;
										}
									}
								} else {
									p2Sum += windowPixel * windowPixel;
									if (subtractMean) {
										pMSum += inputPixels[iw];
										mMSum += windowPixel;
									}
								}
							}
							iw += inputWidth - width;
						}
						if (subtractMean) {
							p2Sum += (-2.0 * mMSum * pMSum + pMSum * pMSum)
									* (1.0 / weightSum);
						}
						resultPixels[index] = (float) (p2Sum * (1 / variance / weightSum));
						if (!test) {
							continue;
						}
					}
					// x near the border, window part outside a masked
					// input must be ignored
					{
						// compute Sums
						double p2Sum = 0.0; // weighted sum of squared differences
						double pMSum = 0.0; // weighted sum of input pixels
						double mSum = 0.0; // stays zero
						double mMSum = 0.0; // weighted sum of differences
						double weightSum = 0.0;

						final int dxmin = x >= centerX ? 0 : centerX - x;
						final int dxmax = x < inputWidth - width + centerX ? width
								: inputWidth - x + centerX;
						final int dymin = y >= centerY ? 0 : centerY - y;
						final int dymax = y < inputHeight - height + centerY ? height
								: inputHeight - y + centerY;

						for (int dy = dymin; dy < dymax || (test && dy == dymin); dy++) {
							for (int i = dy * width + dxmin, iw = (y - centerY + dy)
									* inputWidth
									+ x - centerX + dxmin; i < dy * width
									+ dxmax || (test && i == dy * width + dxmin); i++, iw++) {
								if (!(mask == null || mask[i] != 0)) {
									continue;
								}

								final double windowPixel = inputPixels[iw]
										- windowPixels[i];

								if (weighted) {
									weightSum += weights[i];
									p2Sum += weights[i] * windowPixel
											* windowPixel;
									if (subtractMean) {
										pMSum += weights[i] * inputPixels[iw];
										mMSum += weights[i] * windowPixel;
										if (test) {
											weightSum += 1;
											p2Sum += windowPixel * windowPixel;
											pMSum += inputPixels[iw];
											mMSum += windowPixel;
										}
									}
								} else {
									weightSum++;
									p2Sum += windowPixel * windowPixel;
									if (subtractMean) {
										pMSum += inputPixels[iw];
										mMSum += windowPixel;
									}
								}
							}
						}
						if (subtractMean) {
							p2Sum += (pMSum * pMSum + mSum * mSum + 2.0 * mMSum
									* (mSum - pMSum) - 2.0 * mSum * pMSum)
									* (1.0 / weightSum);
						}
						resultPixels[index] = (float) (p2Sum * (1 / variance / weightSum));
					}
				}
			}
			return result;
		}
	} // end of inner class FitWindow

	/**
	 * Converts imageData to a BufferedImage in RGB color space.
	 * 
	 * @param imageData
	 *            the original image data
	 * @return BufferedImage the converted image
	 */
	private BufferedImage toBufferedImage(ImageData imageData) {
		boolean test = TestHelper.enabled;
		BufferedImage result = null;
		PaletteData palette = imageData.palette;
		if (palette.isDirect) {
			ColorModel colorModel = new DirectColorModel(imageData.depth,
					palette.redMask, palette.greenMask, palette.blueMask);
			WritableRaster raster = colorModel
					.createCompatibleWritableRaster(imageData.width,
							imageData.height);
			result = new BufferedImage(colorModel, raster, false, null);
			WritableRaster imageRaster = result.getRaster();
			int[] pixelArray = new int[3];
			for (int y = 0; y < imageData.height || (test && y == 0); y++) {
				for (int x = 0; x < imageData.width || (test && x == 0); x++) {
					int pixel = imageData.getPixel(x, y);
					RGB rgb = palette.getRGB(pixel);
					pixelArray[0] = rgb.red;
					pixelArray[1] = rgb.green;
					pixelArray[2] = rgb.blue;
					imageRaster.setPixels(x, y, 1, 1, pixelArray);
				}
			}
		} else {
			RGB rgbs[] = palette.getRGBs();
			byte[] red = new byte[rgbs.length];
			byte[] green = new byte[rgbs.length];
			byte[] blue = new byte[rgbs.length];
			for (int i = 0; i < rgbs.length || (test && i == 0); i++) {
				RGB rgb = rgbs[i];
				red[i] = (byte) rgb.red;
				green[i] = (byte) rgb.green;
				blue[i] = (byte) rgb.blue;
			}
			ColorModel colorModel = null;
			if (imageData.transparentPixel != -1) {
				colorModel = new IndexColorModel(imageData.depth, rgbs.length,
						red, green, blue, imageData.transparentPixel);
			} else {
				colorModel = new IndexColorModel(imageData.depth, rgbs.length,
						red, green, blue);
			}
			WritableRaster raster = colorModel
					.createCompatibleWritableRaster(imageData.width,
							imageData.height);
			result = new BufferedImage(colorModel, raster, false, null);
			WritableRaster imageRaster = result.getRaster();
			int[] pixelArray = new int[1];
			for (int y = 0; y < imageData.height || (test && y == 0); y++) {
				for (int x = 0; x < imageData.width || (test && x == 0); x++) {
					int pixel = imageData.getPixel(x, y);
					pixelArray[0] = pixel;
					imageRaster.setPixel(x, y, pixelArray);
				}
			}
		}
		return result;
	}
}
