package com.obnozo.labimage.core.preprocessing.commands.filters;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Uses an image processor to median an image.
 *
 */
public class MedianFilter extends Filter {
	
	private int radius;
	private int kernelPixelCount;

	/**
	 * Constructor
	 * @param radius number of median passes
	 */
	public MedianFilter(int radius) {
		this.radius = radius;
	}
	
	/**
	 * @see com.obnozo.labimage.core.preprocessing.commands.filters.Filter#doApply(ij.process.ImageProcessor, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected void doApply(ImageProcessor ip, IProgressMonitor pm) {
		pm.beginTask(Messages.MedianFilter_progressMessageMedian, radius);
		for (int i = 0; i < radius; i++) {
			applyMedianToChannels(ip); // does the processing
			if (pm.isCanceled())
				break;
			pm.worked(1);
		}
		pm.done();
	}
	
	/**
	 * Applies a median filter to each channel of the given image processor.
	 * @param ip image processor
	 */
	public void applyMedianToChannels(ImageProcessor ip) {
		int radius = 1; // kernel radius, independent of the number of passes
		int[] radii = new int[radius * 2 + 1];
		radii[radius] = radius;
		kernelPixelCount = radius * 2 + 1; // For radius 1 reports 3 for 2 it's 5, for 3 it 7
		for (int i = 1; i <= radius; i++) {
			// Work out offsets (mask width) for the row i,
			// offset avaliable from radius otherwise:
			int r2 = (int) Math.sqrt(radius * radius + 1 - i * i + 1.0e-10);
			radii[radius + i] = radii[radius - i] = r2;
			// Add up all the masks contributions to kernelPixelCount
			kernelPixelCount += 2 * (radii[radius + i] + radii[radius - i] + 1);
		}
		FloatProcessor fp = null;
		// FIXME Add RGB and colour mode
		for (int channel = 0; channel < ip.getNChannels(); ++channel) {
			fp = ip.toFloat(channel, fp);
			filterFloatPlane(fp, radius, radii, 4, kernelPixelCount, 0);
			ip.setPixels(channel, fp);
		}
	}
	
	/**
	 * Applies the median filter using the computed offsets for the given FloatProcessor
	 * @param fp float processor to be filtered
	 * @param radius kernel radius
	 * @param radii x offsets of the kernel rows
	 * @param channel
	 * @param kernelPixelCount number of pixels in the kernel
	 * @param defaultVal
	 */
	public void filterFloatPlane(FloatProcessor fp, int radius, int[] radii,
			int channel, int kernelPixelCount, float defaultVal) {
		float[] values1 = new float[kernelPixelCount];
		float[] values2 = new float[kernelPixelCount];
		float[] pixels = (float[]) fp.getPixels();
		int width = fp.getWidth();
		int height = fp.getHeight();
		Rectangle roi = fp.getRoi();
		int xminroi = roi.x - radius;
		int xmaxroi = roi.x + roi.width + radius; // Really + RoiWidth -1 +
													// radius but -1 and +1
													// balance each other out
		int kernelSize = 2 * radius + 1;
		int bufferWidth = xmaxroi - xminroi;
		int xmin = xminroi > 0 ? xminroi : 0;
		int xmax = xmaxroi < width ? xmaxroi : width;
		int copyWidth = xmax - xmin;

		float[] buffer = new float[bufferWidth * kernelSize];
		int yend = roi.y;
		int ybuffer = yend - radius;
		yend += radius;
		int ybase = 0; // start with the first line in the buffer.
		// Fill buffer with rows up to yend or just before, if near the end of
		// the image;
		for (int y = ybuffer; y < yend; y++, ybase++) {
			// Copy a row into the buffer
			for (int x = xminroi; x < xmaxroi; x++) {
				int xprime = x < 0 ? 0 : (x >= width ? width - 1 : x);
				int yprime = y < 0 ? 0 : (y >= height ? height - 1 : y);
				buffer[(x - xminroi) + (ybase * bufferWidth)] = pixels[xprime
						+ (yprime * width)];
			}
		}
		ybase = 2 * radius; // now we are at the last line in the buffer
		float oldValue = buffer[0];
		yend = roi.y + roi.height;
		// Median each point in turn from a rolling window;
		// Just work out the new entries coming in each y step
		for (int y = roi.y; y < yend; y++, ybase = (ybase + 1) % kernelSize) {
			// Add new line to buffer, with edge processing
			int ybufferEdge = y + radius;
			int yprime = ybufferEdge >= height ? height - 1 : ybufferEdge;
			// Get the first and last pixels on the line to extend them out in x
			// This replicates the edge pixels to get the limits working
			// properly
			float firstPixel = pixels[width * yprime];
			float lastPixel = pixels[width - 1 + width * yprime];
			int bufferIndex = ybase * bufferWidth;

			for (int xbuffer = xminroi; xbuffer < xmin; xbuffer++) {
				buffer[bufferIndex++] = firstPixel;
			}
			int bufferRowStart = xmin + yprime * width;
			System.arraycopy(pixels, bufferRowStart, buffer, bufferIndex,
					copyWidth);
			bufferIndex += copyWidth;
			for (int j = width; j < xmaxroi; j++) {
				buffer[bufferIndex++] = lastPixel;
			}

			int index = roi.x + y * width;
			int bufferIndex2 = radius;
			// median each pixel in the horizontal row bufferIndex2 is the x
			// offset
			for (int x = roi.x; x < roi.x + roi.width; x++, index++, bufferIndex2++) {
				oldValue = medianPixel(buffer, bufferWidth, bufferIndex2, radii,
						kernelSize, values1, values2, oldValue);
				pixels[index] = oldValue;
			} // end of a line
			// This rotates the offsets in 'radii' which are used to sample from
			// the buffer at radial offset dx, dy
			int tmp = radii[kernelSize - 1];
			System.arraycopy(radii, 0, radii, 1, kernelSize - 1);
			radii[0] = tmp;
		}
	}

	/**
	 * Finds the median of the kernel around bufferIndex, starting from the
	 * previous median oldVal; returns oldVal if it is still the median.
	 * @param buffer circular row buffer
	 * @param bufferWidth width of a buffer row
	 * @param bufferIndex x position in the buffer
	 * @param radii x offsets of the kernel rows
	 * @param kernelSize number of kernel rows
	 * @param values receives the values above oldVal
	 * @param values2 receives the values below oldVal
	 * @param oldVal previous median
	 * @return the median
	 */
	private float medianPixel(float[] buffer, int bufferWidth,
			int bufferIndex, int[] radii, final int kernelSize,
			float[] values, float[] values2, float oldVal) {
		float pixelVal;
		int halfCount = kernelPixelCount / 2;
		int numValuesAboveOld = 0;
		int numValuesBelowOld = 0;

		// Sort the kernel values into those above and those below oldVal
		for (int dy = 0; dy < kernelSize; dy++) {
			int idx = dy * bufferWidth + bufferIndex - radii[dy];
			for (int dx = -radii[dy]; dx <= radii[dy]; dx++, idx++) {
				pixelVal = buffer[idx];
				if (pixelVal > oldVal) {
					values[numValuesAboveOld++] = pixelVal;
				} else if (pixelVal < oldVal) {
					values2[numValuesBelowOld++] = pixelVal;
				}
			}
		}

		float newMedian;
		// Get a new median
		if (numValuesAboveOld > halfCount) {
			// More than half the values are above the current median
			newMedian = selectKth(values, numValuesAboveOld, numValuesAboveOld - halfCount - 1);
		} else if (numValuesBelowOld > halfCount) {
			// More than half the values are below the current median
			newMedian = selectKth(values2, numValuesBelowOld, halfCount);
		} else {
			newMedian = oldVal;
		}
		return newMedian;
	}

	/**
	 * Put the kth value (count from 0) in place. With values < the kth value 
	 * below and with values > kth value above; return the kth value
	 *
	 * This is Hoare's selection algorithm. Assumes 0 <= k < length
	 *
	 * @param values
	 * @param length
	 * @param kthValue
	 * @return kth value.
	 */
	public static float selectKth(float[] values, int length, int kthValue) {
		int lower = 0;
		int upper = length - 1;
		float medValue = values[kthValue];
		while (lower < upper) {
			int lowIndex = lower;
			int upIndex = upper;
			float tmpVal;

			for (boolean ok = false; !ok;) {
				while (values[lowIndex] < medValue) {
					++lowIndex;
				}

				while (medValue < values[upIndex]) {
					--upIndex;
				}

				tmpVal = values[upIndex];
				values[upIndex] = values[lowIndex];
				values[lowIndex] = tmpVal;
				++lowIndex;
				--upIndex;
				ok = upIndex < kthValue || lowIndex > kthValue;
			}

			if (upIndex < kthValue)
				lower = lowIndex;

			if (kthValue < lowIndex)
				upper = upIndex;

			medValue = values[kthValue];
		}
		return medValue;
	}

}
