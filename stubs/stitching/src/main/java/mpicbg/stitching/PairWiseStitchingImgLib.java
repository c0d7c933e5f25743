/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.stitching;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers two 2d images by phase correlation: the peaks of the phase correlation matrix give
 * candidate offsets, each peak stands for four offsets (the matrix is periodic), and the offset
 * whose overlap has the highest cross correlation wins.
 */
public class PairWiseStitchingImgLib {

	/** Smallest overlap, as part of the smaller image, that a candidate offset must give. */
	private static final double MIN_OVERLAP = 0.05;

	/**
	 * @return the offset of imp2 relative to imp1 (where imp2's origin lies in imp1)
	 */
	public static PairWiseStitchingResult stitchPairwise(ImagePlus imp1, ImagePlus imp2, Roi roi1, Roi roi2, int timepoint1,
			int timepoint2, StitchingParameters params) {
		Rectangle r1 = roi1 != null ? roi1.getBounds() : new Rectangle(0, 0, imp1.getWidth(), imp1.getHeight());
		Rectangle r2 = roi2 != null ? roi2.getBounds() : new Rectangle(0, 0, imp2.getWidth(), imp2.getHeight());
		float[][] a = pixels(imp1, r1, timepoint1, params.channel1);
		float[][] b = pixels(imp2, r2, timepoint2, params.channel2);
		if (!params.computeOverlap) {
			return new PairWiseStitchingResult(new float[] { (float) params.xOffset, (float) params.yOffset }, 0);
		}
		int w = pow2(Math.max(a[0].length, b[0].length));
		int h = pow2(Math.max(a.length, b.length));
		double[][] reA = new double[h][w], imA = new double[h][w], reB = new double[h][w], imB = new double[h][w];
		fill(a, reA);
		fill(b, reB);
		fft2d(reA, imA, false);
		fft2d(reB, imB, false);
		// normalised cross power spectrum A * conj(B): its inverse peaks at the offset of b in a
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double re = reA[y][x] * reB[y][x] + imA[y][x] * imB[y][x];
				double im = imA[y][x] * reB[y][x] - reA[y][x] * imB[y][x];
				double len = Math.hypot(re, im);
				reA[y][x] = len > 1e-12 ? re / len : 0;
				imA[y][x] = len > 1e-12 ? im / len : 0;
			}
		}
		fft2d(reA, imA, true);

		int minOverlap = (int) Math.max(1, MIN_OVERLAP * Math.min(a.length * a[0].length, b.length * b[0].length));
		float best = -2;
		int[] bestPeak = null;
		int[] bestShift = null;
		for (int[] peak : peaks(reA, Math.max(1, params.checkPeaks))) {
			for (int sy = peak[1] - h; sy <= peak[1]; sy += h) {
				for (int sx = peak[0] - w; sx <= peak[0]; sx += w) {
					float r = crossCorrelation(a, b, sx, sy, minOverlap);
					if (r > best) {
						best = r;
						bestPeak = peak;
						bestShift = new int[] { sx, sy };
					}
				}
			}
		}
		if (bestShift == null) {
			return new PairWiseStitchingResult(new float[] { r1.x - r2.x, r1.y - r2.y }, 0);
		}
		float dx = bestShift[0], dy = bestShift[1];
		if (params.subpixelAccuracy) {
			int px = bestPeak[0], py = bestPeak[1];
			dx += parabolaTop(reA[py][(px + w - 1) % w], reA[py][px], reA[py][(px + 1) % w]);
			dy += parabolaTop(reA[(py + h - 1) % h][px], reA[py][px], reA[(py + 1) % h][px]);
		}
		return new PairWiseStitchingResult(new float[] { dx + r1.x - r2.x, dy + r1.y - r2.y }, best);
	}

	/** Pixel values of the rectangle of the image, channels averaged unless one is chosen. */
	private static float[][] pixels(ImagePlus imp, Rectangle r, int timepoint, int channel) {
		int channels = imp.getNChannels();
		int first = channel > 0 ? channel : 1, last = channel > 0 ? channel : channels;
		float[][] values = new float[r.height][r.width];
		for (int c = first; c <= last; c++) {
			ImageProcessor ip = imp.getStackSize() > 1
					? imp.getStack().getProcessor(imp.getStackIndex(c, imp.getSlice(), Math.min(timepoint, imp.getNFrames())))
					: imp.getProcessor();
			for (int y = 0; y < r.height; y++) {
				for (int x = 0; x < r.width; x++) {
					values[y][x] += ip.getPixelValue(r.x + x, r.y + y) / (last - first + 1);
				}
			}
		}
		return values;
	}

	private static int pow2(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

	/** Copies the values less their mean into the top left corner of the zero padded matrix. */
	private static void fill(float[][] values, double[][] re) {
		double mean = 0;
		for (float[] row : values) {
			for (float v : row) {
				mean += v;
			}
		}
		mean /= values.length * values[0].length;
		for (int y = 0; y < values.length; y++) {
			for (int x = 0; x < values[y].length; x++) {
				re[y][x] = values[y][x] - mean;
			}
		}
	}

	/** Local maxima of the matrix (periodic neighbourhood), highest first. */
	private static List<int[]> peaks(double[][] m, int count) {
		int h = m.length, w = m[0].length;
		List<int[]> peaks = new ArrayList<int[]>();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double v = m[y][x];
				boolean max = true;
				for (int ny = -1; ny <= 1 && max; ny++) {
					for (int nx = -1; nx <= 1; nx++) {
						if ((nx != 0 || ny != 0) && m[(y + ny + h) % h][(x + nx + w) % w] > v) {
							max = false;
							break;
						}
					}
				}
				if (max) {
					int i = 0;
					while (i < peaks.size() && m[peaks.get(i)[1]][peaks.get(i)[0]] >= v) {
						i++;
					}
					if (i < count) {
						peaks.add(i, new int[] { x, y });
						if (peaks.size() > count) {
							peaks.remove(count);
						}
					}
				}
			}
		}
		return peaks;
	}

	/** Pearson correlation of the overlap when b's origin lies at (sx, sy) in a; -2 if the overlap is too small. */
	private static float crossCorrelation(float[][] a, float[][] b, int sx, int sy, int minOverlap) {
		int x0 = Math.max(0, sx), x1 = Math.min(a[0].length, sx + b[0].length);
		int y0 = Math.max(0, sy), y1 = Math.min(a.length, sy + b.length);
		long n = (long) (x1 - x0) * (y1 - y0);
		if (x1 <= x0 || y1 <= y0 || n < minOverlap) {
			return -2;
		}
		double sa = 0, sb = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				sa += a[y][x];
				sb += b[y - sy][x - sx];
			}
		}
		double ma = sa / n, mb = sb / n, cov = 0, va = 0, vb = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				double da = a[y][x] - ma, db = b[y - sy][x - sx] - mb;
				cov += da * db;
				va += da * da;
				vb += db * db;
			}
		}
		return va > 0 && vb > 0 ? (float) (cov / Math.sqrt(va * vb)) : 0;
	}

	/** Position of the top of the parabola through three neighbouring values, relative to the middle one. */
	private static float parabolaTop(double left, double middle, double right) {
		double d = left - 2 * middle + right;
		return d < 0 ? (float) Math.max(-0.5, Math.min(0.5, (left - right) / (2 * d))) : 0;
	}

	/** In-place 2d discrete Fourier transform (rows, then columns); sizes are powers of two. */
	private static void fft2d(double[][] re, double[][] im, boolean inverse) {
		int h = re.length, w = re[0].length;
		for (int y = 0; y < h; y++) {
			fft(re[y], im[y], inverse);
		}
		double[] cr = new double[h], ci = new double[h];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				cr[y] = re[y][x];
				ci[y] = im[y][x];
			}
			fft(cr, ci, inverse);
			for (int y = 0; y < h; y++) {
				re[y][x] = cr[y];
				im[y][x] = ci[y];
			}
		}
	}

	/** Iterative radix-2 transform; the inverse is not scaled, which leaves the peak positions alone. */
	private static void fft(double[] re, double[] im, boolean inverse) {
		int n = re.length;
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i];
				re[i] = re[j];
				re[j] = t;
				t = im[i];
				im[i] = im[j];
				im[j] = t;
			}
		}
		for (int len = 2; len <= n; len <<= 1) {
			double angle = 2 * Math.PI / len * (inverse ? 1 : -1);
			double wr = Math.cos(angle), wi = Math.sin(angle);
			for (int i = 0; i < n; i += len) {
				double cr = 1, ci = 0;
				for (int k = 0; k < len / 2; k++) {
					int p = i + k, q = p + len / 2;
					double tr = re[q] * cr - im[q] * ci, ti = re[q] * ci + im[q] * cr;
					re[q] = re[p] - tr;
					im[q] = im[p] - ti;
					re[p] += tr;
					im[p] += ti;
					double ncr = cr * wr - ci * wi;
					ci = cr * wi + ci * wr;
					cr = ncr;
				}
			}
		}
	}
}
