package com.obnozo.labimage.tlc.analysis.image;

import ij.ImagePlus;
import ij.process.ImageProcessor;

/**
 * Combines two images pixel by pixel into a new image, by one of ImageJ's transfer modes
 * ({@link ij.process.Blitter}: e.g. ADD 3, SUBTRACT 4, MULTIPLY 5, DIVIDE 6, MIN 10, MAX 11, AVERAGE 12).
 */
public class ImageMerger {

	/**
	 * @param mode the transfer mode ({@link ij.process.Blitter})
	 * @param image1 the first image; the result has its size, title and calibration
	 * @param image2 the second image, laid onto the first from its top left corner (converted to the first's type)
	 * @param floatResult whether both are combined as 32-bit images, rather than in the first image's type
	 * @return the combined image; the inputs stay as they were
	 */
	public ImagePlus mergeImages(int mode, ImagePlus image1, ImagePlus image2, boolean floatResult) {
		ImageProcessor ip1 = image1.getProcessor().duplicate();
		ImageProcessor ip2 = image2.getProcessor();
		if (floatResult) {
			ip1 = ip1.convertToFloat();
			ip2 = ip2.convertToFloat();
		} else {
			ip2 = convertTo(ip2, ip1);
		}
		ip1.copyBits(ip2, 0, 0, mode);
		ip1.resetMinAndMax();
		ImagePlus result = new ImagePlus(image1.getTitle(), ip1);
		result.setCalibration(image1.getCalibration());
		return result;
	}

	private static ImageProcessor convertTo(ImageProcessor ip, ImageProcessor type) {
		switch (type.getBitDepth()) {
		case 8:
			return ip.getBitDepth() == 8 ? ip : ip.convertToByte(true);
		case 16:
			return ip.getBitDepth() == 16 ? ip : ip.convertToShort(true);
		case 24:
			return ip.getBitDepth() == 24 ? ip : ip.convertToRGB();
		default:
			return ip.convertToFloat();
		}
	}
}
