/* Stand-in for the Fiji stitching library (mpicbg), which no registry serves: only what the project calls. */
package mpicbg.stitching.fusion;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.util.ArrayList;

import mpicbg.imglib.type.numeric.RealType;
import mpicbg.imglib.type.numeric.integer.UnsignedByteType;
import mpicbg.imglib.type.numeric.integer.UnsignedShortType;
import mpicbg.models.InvertibleBoundable;

/**
 * Fuses 2d tiles, each moved by its model, into one image that holds them all. Where tiles overlap,
 * their values are blended linearly: each tile weighs by the distance of the pixel to its border.
 */
public class Fusion {

	/**
	 * @param targetType pixel type of the result (8, 16 or 32 bit)
	 * @param models one model per image, in the same order
	 * @param subpixelResolution whether tiles are placed at fractional offsets (bilinear), else rounded
	 * @param fusionType the project uses 0, linear blending
	 * @param outputDirectory not used: the result is returned
	 */
	public static <T extends RealType<T>> ImagePlus fuse(T targetType, ArrayList<ImagePlus> imps, ArrayList<InvertibleBoundable> models,
			int dimensionality, boolean subpixelResolution, int fusionType, String outputDirectory) {
		int n = imps.size();
		double[][] origin = new double[n][];
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			origin[i] = models.get(i).apply(new double[] { 0, 0 });
			if (!subpixelResolution) {
				origin[i] = new double[] { Math.round(origin[i][0]), Math.round(origin[i][1]) };
			}
			minX = Math.min(minX, origin[i][0]);
			minY = Math.min(minY, origin[i][1]);
			maxX = Math.max(maxX, origin[i][0] + imps.get(i).getWidth());
			maxY = Math.max(maxY, origin[i][1] + imps.get(i).getHeight());
		}
		int width = (int) Math.round(maxX - minX), height = (int) Math.round(maxY - minY);
		ImageProcessor out = targetType instanceof UnsignedByteType ? new ByteProcessor(width, height)
				: targetType instanceof UnsignedShortType ? new ShortProcessor(width, height) : new FloatProcessor(width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double sum = 0, weights = 0;
				for (int i = 0; i < n; i++) {
					ImageProcessor ip = imps.get(i).getProcessor();
					double lx = x + minX - origin[i][0], ly = y + minY - origin[i][1];
					if (lx < 0 || ly < 0 || lx > ip.getWidth() - 1 || ly > ip.getHeight() - 1) {
						continue;
					}
					double weight = (Math.min(lx, ip.getWidth() - 1 - lx) + 1) * (Math.min(ly, ip.getHeight() - 1 - ly) + 1);
					sum += weight * ip.getInterpolatedValue(lx, ly);
					weights += weight;
				}
				if (weights > 0) {
					out.putPixelValue(x, y, sum / weights);
				}
			}
		}
		return new ImagePlus(imps.get(0).getTitle(), out);
	}
}
