package com.obnozo.labimage.core.math.segmentation;

import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

/**
 * Statistical region merging of a grey-level image: neighbouring pixel pairs are
 * visited in order of increasing grey difference and their regions are merged
 * while the difference of the region means stays within the statistical bound,
 * whose coarseness is set by Q (a small Q gives few, large regions).
 */
public class StatisticalRegionMergingBase {

	private final ImagePlus imp;
	private float q = 25;

	private int[] parent;
	private int[] size;
	private double[] sum;

	public StatisticalRegionMergingBase(ImagePlus imp, float q) {
		this.imp = imp;
		this.q = q;
	}

	public StatisticalRegionMergingBase(ImagePlus imp) {
		this.imp = imp;
	}

	public void setQ(float q) {
		this.q = q;
	}

	/**
	 * Segments the current image.
	 *
	 * @param mode 0: each pixel gets the mean of its region, 1: the index of its region,
	 *        2: a stack with one binary slice per region, 3: a stack with one slice per region
	 *        holding the region mean
	 * @return the result image
	 */
	public ImagePlus srm(int mode) {
		ImageProcessor ip = imp.getProcessor().convertToByte(true);
		int width = ip.getWidth();
		int height = ip.getHeight();
		int n = width * height;
		byte[] pixels = (byte[]) ip.getPixels();

		parent = new int[n];
		size = new int[n];
		sum = new double[n];
		for (int i = 0; i < n; i++) {
			parent[i] = i;
			size[i] = 1;
			sum[i] = pixels[i] & 0xff;
		}

		// the pairs of 4-neighbours, sorted by their grey difference (bucket sort)
		int pairCount = (width - 1) * height + width * (height - 1);
		int[] first = new int[Math.max(pairCount, 0)];
		int[] second = new int[first.length];
		int[] bucketStart = new int[257];
		for (int pass = 0; pass < 2; pass++) {
			int[] next = bucketStart.clone();
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int i = y * width + x;
					if (x < width - 1) {
						addPair(pass, pixels, i, i + 1, bucketStart, next, first, second);
					}
					if (y < height - 1) {
						addPair(pass, pixels, i, i + width, bucketStart, next, first, second);
					}
				}
			}
			if (pass == 0) {
				for (int d = 256; d > 0; d--) {
					bucketStart[d] = bucketStart[d - 1];
				}
				bucketStart[0] = 0;
				for (int d = 1; d <= 256; d++) {
					bucketStart[d] += bucketStart[d - 1];
				}
			}
		}

		double g = 256.0;
		double logDelta = 2.0 * Math.log(6.0 * n);
		double factor = g * g / (2.0 * q);
		for (int p = 0; p < first.length; p++) {
			int r1 = find(first[p]);
			int r2 = find(second[p]);
			if (r1 != r2) {
				double difference = sum[r1] / size[r1] - sum[r2] / size[r2];
				double bound = factor * ((Math.min(g, size[r1]) * Math.log(1.0 + size[r1]) + logDelta) / size[r1]
						+ (Math.min(g, size[r2]) * Math.log(1.0 + size[r2]) + logDelta) / size[r2]);
				if (difference * difference < bound) {
					union(r1, r2);
				}
			}
		}

		// number the regions in scan order
		int[] index = new int[n];
		int regionCount = 0;
		for (int i = 0; i < n; i++) {
			if (find(i) == i) {
				index[i] = regionCount++;
			}
		}

		String title = imp.getTitle();
		if (mode == 0 || mode == 1) {
			float[] result = new float[n];
			for (int i = 0; i < n; i++) {
				int r = find(i);
				result[i] = mode == 0 ? (float) (sum[r] / size[r]) : index[r];
			}
			return new ImagePlus(title, new FloatProcessor(width, height, result, null));
		}
		ImageStack stack = new ImageStack(width, height);
		byte[][] slices = new byte[regionCount][];
		for (int i = 0; i < regionCount; i++) {
			slices[i] = new byte[n];
			stack.addSlice(null, new ByteProcessor(width, height, slices[i], null));
		}
		for (int i = 0; i < n; i++) {
			int r = find(i);
			slices[index[r]][i] = mode == 2 ? (byte) 255 : (byte) Math.round(sum[r] / size[r]);
		}
		return new ImagePlus(title, stack);
	}

	private static void addPair(int pass, byte[] pixels, int a, int b, int[] bucketStart, int[] next, int[] first, int[] second) {
		int d = Math.abs((pixels[a] & 0xff) - (pixels[b] & 0xff));
		if (pass == 0) {
			bucketStart[d]++;
		} else {
			int p = next[d]++;
			first[p] = a;
			second[p] = b;
		}
	}

	private int find(int i) {
		while (parent[i] != i) {
			parent[i] = parent[parent[i]];
			i = parent[i];
		}
		return i;
	}

	private void union(int r1, int r2) {
		if (size[r1] < size[r2]) {
			int t = r1;
			r1 = r2;
			r2 = t;
		}
		parent[r2] = r1;
		size[r1] += size[r2];
		sum[r1] += sum[r2];
	}
}
