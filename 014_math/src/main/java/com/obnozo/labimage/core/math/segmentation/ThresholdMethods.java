package com.obnozo.labimage.core.math.segmentation;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.NewImage;
import ij.plugin.filter.RankFilters;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

/**
 *         This class implements some local thresholding methods applied to
 *         8-bit grey-scale images.
 * 
 *         Implemented threshold methods: 
 *         Rank Filters:
 *         - Midpoint (with local range check)
 *         - Mean
 *         - Median
 *         - Midpoint with offset
 * 
 *         Multiple Feature-Space:
 *         - Niblack
 *         - Sauvola
 * 
 *         Parameters: Radius - Defines the neighbourhood for the local
 *         measures. Parameter1 and Parameter2 depend on the chosen method;
 *         if zero, the default values will be used.
 */
public class ThresholdMethods {

	public static boolean invert = false;

	public ThresholdMethods() {
		super();

	}

	/**
	 * Applies the selected local threshold method in place and returns the
	 * processor wrapped in an array, or null if no processor is given.
	 */
	public static Object[] applyMethod(ImageProcessor pImageProcessor, String pMethod,int pRadiusParam, double pParameterOneParam,
			double pParameterTwoParam, boolean pWhiteBackgroundParam) {

		boolean lInvert = ThresholdMethods.invert;

		if (pImageProcessor == null)
			return null;


		IJ.showStatus(strings[5]);

		methodSelection: {
			if (pMethod.equals(strings[8])) {
				thresholdMidpointRank(pImageProcessor,pRadiusParam,pParameterOneParam,pParameterTwoParam,pWhiteBackgroundParam);
				if(!lInvert){
					break methodSelection;
				}
			}
			if (pMethod.equals(strings[10])) {
				thresholdMedianGray(pImageProcessor,pRadiusParam,pParameterOneParam, pParameterTwoParam,pWhiteBackgroundParam);
				if(!lInvert){
					break methodSelection;
				}
			}
			if (pMethod.equals(strings[4])) {
				thresholdRankDifference(pImageProcessor,pRadiusParam,pParameterOneParam,pParameterTwoParam,pWhiteBackgroundParam);
				if(!lInvert){
					break methodSelection;
				}
			}
			if (pMethod.equals(strings[7])) {
				thresholdMidpointOffset(pImageProcessor,pRadiusParam,pParameterOneParam,pParameterTwoParam,pWhiteBackgroundParam);
				if(!lInvert){
					break methodSelection;
				}
			}
			if (pMethod.equals(strings[6])) {
				thresholdNiblack(pImageProcessor,pRadiusParam,pParameterOneParam,pParameterTwoParam,pWhiteBackgroundParam);
				if(!lInvert){
					break methodSelection;
				}
			}
			if (pMethod.equals(strings[9])) {
				thresholdSauvola(pImageProcessor,pRadiusParam,pParameterOneParam,pParameterTwoParam,pWhiteBackgroundParam);
			}
		}

		pImageProcessor.setThreshold((double) 255, (double) 255,ImageProcessor.NO_LUT_UPDATE);
		Object[] buffer = new Object[1];
		buffer[0] = pImageProcessor;

		return buffer;
	}

	/**
	 * Local thresholding method (mid-gray).
	 * 
	 * Uses the midpoint of the local maximum and minimum as threshold.
	 * 
	 * Parameter1: Local range threshold. If the local gray range is lower than
	 * this value, the pixel is classified by comparing the local midpoint with
	 * mid-gray (128). Default is 15.
	 */
	static void thresholdMidpointRank(ImageProcessor pImageProcessor,int radius,double pParameterOneParam, double pParameterTwoParam,boolean pWhiteBackgroundParam) {

		boolean lInvert = ThresholdMethods.invert;

		int lBlackTransparency;
		int lWhiteTransparency;

		int rangeThreshold = 15;

		if (pParameterOneParam != 0){
			IJ.log(strings[14]+rangeThreshold+strings[1]+pParameterOneParam);
			rangeThreshold = (int)pParameterOneParam;
		}

		//Output values for pixels above and below the local threshold
		if(pWhiteBackgroundParam){
			lBlackTransparency = 0;
			lWhiteTransparency = -1;
			if(lInvert){
				lBlackTransparency = -1;
				lWhiteTransparency = 0;
			}
		}else{
			lBlackTransparency = -1;
			lWhiteTransparency = 0;
		}

		/* Wrapping Image into an ImagePlus and calculate the results */
		ImageProcessor maxImageProcessor = wrapInImagePlus(pImageProcessor).getProcessor();
		RankFilters lRankFilters = new RankFilters();
		lRankFilters.rank(maxImageProcessor, radius, RankFilters.MAX);
		ImageProcessor minImageProcessor = wrapInImagePlus(pImageProcessor).getProcessor();
		lRankFilters.rank(minImageProcessor, radius, RankFilters.MIN);

		byte[] pixels = (byte[]) pImageProcessor.getPixels();
		byte[] lPixelsMax = (byte[]) maxImageProcessor.getPixels();
		byte[] lPixelsMin = (byte[]) minImageProcessor.getPixels();

		/*
		 * Pixels with a local range below the threshold are classified by the
		 * local midpoint, all others by comparing them with the local midpoint.
		 */
		for (int index=0;index<pixels.length;index++) {

			if(lInvert){
				byte pixel = pixels[index];
				int maxVal = lPixelsMax[index] & 0xff;
				int minVal = lPixelsMin[index] & 0xff;
				int level = (minVal + maxVal) / 2;

				int localRange = (maxVal - minVal);
				int centerValue = pixel & 0xff;

				if (localRange < rangeThreshold) {
					pixels[index] = (level >= 128) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;
					if(lInvert){
						pixels[index] = (centerValue >= level) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;

					}
				} else {
					pixels[index] = (centerValue >= level) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;
				}
			}else{

				byte pixel = pixels[index];
				int maxVal = lPixelsMax[index] & 0xff;
				int minVal = lPixelsMin[index] & 0xff;
				int level = (minVal + maxVal) / 2;
				int localRange = (maxVal - minVal);
				int centerValue = pixel & 0xff;

				if (localRange < rangeThreshold) {
					pixels[index] = (level >= 128) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;
				} else {
					pixels[index] = (centerValue >= level) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;
				}
			}


		}//end for
	}

	static void thresholdMedianGray(ImageProcessor pImageProcessor,int radius, double pParameterOneParam,double pParameterTwoParam,boolean pWhiteBackgroundParam) {

		boolean lInvert = ThresholdMethods.invert;

		int lBlackTransparency;
		int lWhiteTransparency;

		int threshold = 0;

		if (pParameterOneParam != 0){
			IJ.log(strings[11]+threshold+strings[1]+pParameterOneParam);
			threshold = (int)pParameterOneParam;
		}

		//Output values for pixels above and below the local threshold
		if(pWhiteBackgroundParam){
			lBlackTransparency = 0;
			lWhiteTransparency = -1;
			if(lInvert){
				lBlackTransparency = -1;
				lWhiteTransparency = 0;
			}
		}else{
			lBlackTransparency = -1;
			lWhiteTransparency = 0;
		}


		/* Wrapping Image into an ImagePlus and calculate the results */
		ImagePlus imagePlus = wrapInImagePlus(pImageProcessor);
		ImageConverter imageConverter = new ImageConverter(imagePlus);
		imageConverter.convertToGray32();
		ImageProcessor mixImageProcessor = imagePlus.getProcessor();
		RankFilters lRankFilters = new RankFilters();
		lRankFilters.rank(mixImageProcessor, radius, RankFilters.MEAN);

		byte[] pixels = (byte[]) pImageProcessor.getPixels();
		float[] mixPixels = (float[]) mixImageProcessor.getPixels();

		for (int index=0;index<pixels.length;index++) {

			if(lInvert){
				byte pixel = pixels[index];
				float mixVal = mixPixels[index];
				int centerValue = pixel & 0xff;
				pixels[index] = (centerValue > (int)(mixVal-threshold)) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;
			}else{
				byte pixel = pixels[index];
				float mixVal = mixPixels[index];
				int centerValue = pixel & 0xff;
				pixels[index] = (centerValue > (int)(mixVal-threshold)) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;
			}

		}
	}

	static void thresholdRankDifference(ImageProcessor pImageProcessor,int radius, double pParameterOneParam,double pParameterTwoParam,boolean pWhiteBackgroundParam) {

		/*
		 * Compares each pixel with the local median decreased by the
		 * threshold given in pParameterOneParam.
		 */

		boolean lInvert = ThresholdMethods.invert;

		int lBlackTransparency;
		int lWhiteTransparency;

		int threshold = 0;

		if (pParameterOneParam != 0){
			IJ.log(strings[15]+threshold+strings[1]+pParameterOneParam);
			threshold = (int)pParameterOneParam;
		}

		//Output values for pixels above and below the local threshold
		if(pWhiteBackgroundParam){
			lBlackTransparency = 0;
			lWhiteTransparency = -1;
			if(lInvert){
				lBlackTransparency = -1;
				lWhiteTransparency = 0;
			}
		}else{
			lBlackTransparency = -1;
			lWhiteTransparency = 0;
		}

		/* Wrapping Image into an ImagePlus and calculate the results */
		ImageProcessor medianImageProcessor = wrapInImagePlus(pImageProcessor).getProcessor();
		RankFilters lRankFilters = new RankFilters();
		lRankFilters.rank(medianImageProcessor, radius, RankFilters.MEDIAN);

		byte[] pixels = (byte[]) pImageProcessor.getPixels();
		byte[] medianPixels = (byte[]) medianImageProcessor.getPixels();

		for (int index=0;index<pixels.length;index++) {

			if(lInvert){
				byte pixel = pixels[index];
				int medianVal = medianPixels[index] & 0xff;
				int centerValue = pixel & 0xff;
				pixels[index] = (centerValue > (medianVal-threshold)) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;
			}else{
				byte pixel = pixels[index];
				int medianVal = medianPixels[index] & 0xff;
				int centerValue = pixel & 0xff;
				pixels[index] = (centerValue > (medianVal-threshold)) ? (byte) lWhiteTransparency : (byte) lBlackTransparency;
			}

		}
	}

	static void thresholdMidpointOffset(ImageProcessor pImageProcessor,int radius, double pParameterOneParam, double pParameterTwoParam, boolean pWhiteBackgroundParam) {

		/*
		 * Compares each pixel with the midpoint of the local maximum and
		 * minimum, increased by the offset given in pParameterOneParam.
		 */

		boolean lInvert = ThresholdMethods.invert;

		int lBlackTransparency;
		int lWhiteTransparency;

		int threshold = 0;

		if (pParameterOneParam != 0){
			IJ.log(strings[3]+threshold+strings[1]+pParameterOneParam);
			threshold = (int)pParameterOneParam;
		}

		//Output values for pixels above and below the local threshold
		if(pWhiteBackgroundParam){
			lBlackTransparency = 0;
			lWhiteTransparency = -1;
			if(lInvert){
				lBlackTransparency = -1;
				lWhiteTransparency = 0;
			}
		}else{
			lBlackTransparency = -1;
			lWhiteTransparency = 0;
		}

		/* Wrapping Image into an ImagePlus and calculate the results */
		ImageProcessor maxImageProcessor = wrapInImagePlus(pImageProcessor).getProcessor();
		RankFilters lRankFilters = new RankFilters();
		lRankFilters.rank(maxImageProcessor, radius, RankFilters.MAX);
		ImageProcessor minImageProcessor = wrapInImagePlus(pImageProcessor).getProcessor();
		lRankFilters.rank(minImageProcessor, radius, RankFilters.MIN);

		byte[] pixels = (byte[]) pImageProcessor.getPixels();
		byte[] lPixelsMax = (byte[]) maxImageProcessor.getPixels();
		byte[] lPixelsMin = (byte[]) minImageProcessor.getPixels();

		for (int index=0;index<pixels.length;index++) {

			if(lInvert){
				byte pixel = pixels[index];
				int maxVal = lPixelsMax[index] & 0xff;
				int minVal = lPixelsMin[index] & 0xff;

				int centerValue = pixel & 0xff;
				int localThreshold = (maxVal+minVal)/2;
				pixels[index] = ( centerValue > localThreshold+threshold ) ?
						(byte)lWhiteTransparency: (byte)lBlackTransparency;
			}else{
				byte pixel = pixels[index];
				int maxVal = lPixelsMax[index] & 0xff;
				int minVal = lPixelsMin[index] & 0xff;

				int centerValue = pixel & 0xff;
				int localThreshold = (maxVal+minVal)/2;
				pixels[index] = ( centerValue > localThreshold+threshold ) ?
						(byte)lWhiteTransparency: (byte)lBlackTransparency;
			}

		}
	}

	static void thresholdNiblack(ImageProcessor pImageProcessor,int radius, double pParameterOneParam, double pParameterTwoParam, boolean pWhiteBackgroundParam) {

		/*
		 * Threshold = local mean + k * local standard deviation.
		 *
		 * The parameter k is given in pParameterOneParam.
		 */

		boolean lInvert = ThresholdMethods.invert;

		double induceThreshold = 0.2;
		int lBlackTransparency;
		int lWhiteTransparency;

		//Output values for pixels above and below the local threshold
		if(pWhiteBackgroundParam){
			lBlackTransparency = 0;
			lWhiteTransparency = -1;
			if(lInvert){
				induceThreshold = -induceThreshold;
				lBlackTransparency = -1;
				lWhiteTransparency = 0;
			}
		}else{
			induceThreshold = -induceThreshold;
			lBlackTransparency = -1;
			lWhiteTransparency = 0;
		}

		//Parameter induceThreshold
		if (pParameterOneParam != 0){
			IJ.log(strings[13]+induceThreshold+strings[1]+pParameterOneParam);
			induceThreshold = pParameterOneParam;
		}

		/* Wrapping Image into an ImagePlus and calculate the results */
		ImagePlus imagePlus = wrapInImagePlus(pImageProcessor);
		ImageConverter imageConverter = new ImageConverter(imagePlus );
		imageConverter.convertToGray32();
		ImageProcessor meanImageProcessor = imagePlus.getProcessor();
		RankFilters rankFilters = new RankFilters();
		rankFilters.rank(meanImageProcessor, radius, RankFilters.MEAN);

		ImagePlus imagePlus1 = wrapInImagePlus(pImageProcessor);
		ImageConverter imageConverter1 = new ImageConverter(imagePlus1 );
		imageConverter1.convertToGray32();
		ImageProcessor stdImageProcessor = imagePlus1.getProcessor();
		rankFilters.rank(stdImageProcessor, radius, RankFilters.VARIANCE);

		byte[] pixels = (byte[]) pImageProcessor.getPixels();
		float[] meanPixels = (float[]) meanImageProcessor.getPixels();
		float[] stdPixels = (float[]) stdImageProcessor.getPixels();

		for (int index=0;index<pixels.length;index++) {
			if(lInvert){
				byte pixel = pixels[index];
				float mean = meanPixels[index];
				float std = stdPixels[index];
				int centerValue = pixel & 0xff;
				pixels[index] = (centerValue > (int)(mean + induceThreshold * Math.sqrt(std))) ? (byte)lWhiteTransparency : (byte)lBlackTransparency;
			}else{
				byte pixel = pixels[index];
				float mean = meanPixels[index];
				float std = stdPixels[index];
				int centerValue = pixel & 0xff;
				pixels[index] = (centerValue > (int)(mean + induceThreshold * Math.sqrt(std))) ? (byte)lWhiteTransparency : (byte)lBlackTransparency;

			}

		}
	}


	static void thresholdSauvola(ImageProcessor pImageProcessor,int radius, double pParameterOneParam, double pParameterTwoParam, boolean pWhiteBackgroundParam) {

		/*
		 * Threshold = local mean * (1 + k * (local standard deviation / R - 1)).
		 *
		 * k is given in pParameterOneParam, the dynamic range R in pParameterTwoParam.
		 */

		boolean lInvert = ThresholdMethods.invert;

		double induceThreshold = 0.5;
		double dynamicRange = 128;
		int lBlackTransparency;
		int lWhiteTransparency;

		//Parameter: induceThreshold
		if (pParameterOneParam != 0){
			IJ.log(strings[2]+induceThreshold+strings[1]+pParameterOneParam);
			induceThreshold = pParameterOneParam;

		}
		//Parameter: dynamicRange
		if (pParameterTwoParam !=0){
			IJ.log(strings[0]+dynamicRange+strings[1]+pParameterTwoParam);
			dynamicRange = pParameterTwoParam;
		}
		//Output values for pixels above and below the local threshold
		if(pWhiteBackgroundParam){
			lBlackTransparency = 0;
			lWhiteTransparency = -1;
			if(lInvert){
				lBlackTransparency = -1;
				lWhiteTransparency = 0;
			}
		}else{
			lBlackTransparency = -1;
			lWhiteTransparency = 0;
		}


		/* Wrapping Image into an ImagePlus and calculate the results */
		ImagePlus imagePlus = wrapInImagePlus(pImageProcessor);
		ImageConverter imageConverter = new ImageConverter(imagePlus);
		imageConverter.convertToGray32();
		ImageProcessor meanImageProcessor = imagePlus.getProcessor();
		RankFilters rankFilters = new RankFilters();
		rankFilters.rank(meanImageProcessor, radius, RankFilters.MEAN);

		ImagePlus imagePlus1 = wrapInImagePlus(pImageProcessor);
		ImageConverter iconv1 = new ImageConverter(imagePlus1 );
		iconv1.convertToGray32();
		ImageProcessor stdImageProcessor = imagePlus1.getProcessor();
		rankFilters.rank(stdImageProcessor, radius, RankFilters.VARIANCE);

		byte[] pixels = (byte[]) pImageProcessor.getPixels();
		float[] meanPixels = (float[]) meanImageProcessor.getPixels();
		float[] stdPixels = (float[]) stdImageProcessor.getPixels();

		for (int index=0;index<pixels.length;index++) {
			if(lInvert){
				byte pixel = pixels[index];
				float mean = meanPixels[index];
				float std = stdPixels[index];
				int centerValue = pixel & 0xff;
				pixels[index] = (centerValue > (int)(mean *(1+induceThreshold*(((Math.sqrt(std))/dynamicRange)-1)))) ? (byte)lWhiteTransparency : (byte)lBlackTransparency;

			}else{
				byte pixel = pixels[index];
				float mean = meanPixels[index];
				float std = stdPixels[index];
				int centerValue = pixel & 0xff;
				pixels[index] = (centerValue > (int)(mean *(1+induceThreshold*(((Math.sqrt(std))/dynamicRange)-1)))) ? (byte)lWhiteTransparency : (byte)lBlackTransparency;

			}

		}
	}

	/**
	 * Private method for converting an ImageProcessor into an ImagePlus.
	 */
	private static ImagePlus wrapInImagePlus(ImageProcessor ip) {
		int nx = ip.getWidth();
		int ny = ip.getHeight();
		ImagePlus imp2 = NewImage.createByteImage(strings[12], nx, ny,1, 1);
		ImageProcessor ip2 = imp2.getProcessor();
		ip2.copyBits(ip, 0, 0, ij.process.Blitter.COPY);
		return imp2;
	}

	private static final String[] strings;
	static {
		String[] encoded = new String[16];
		encoded[0] = "";
		encoded[1] = "";
		encoded[2] = "";
		encoded[3] = "";
		encoded[4] = "";
		encoded[5] = "";
		encoded[6] = "";
		encoded[7] = "";
		encoded[8] = "";
		encoded[9] = "";
		encoded[10] = "";
		encoded[11] = "";
		encoded[12] = "";
		encoded[13] = "";
		encoded[14] = "";
		encoded[15] = "";
		// each character is XOR-ed with a repeating five-value key
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int xor;
				switch (pos % 5) {
				case 0:
					xor = 86;
					break;
				case 1:
					xor = 101;
					break;
				case 2:
					xor = 48;
					break;
				case 3:
					xor = 28;
					break;
				default:
					xor = 20;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ xor);
			}
			encoded[index] = new String(chars).intern();
		}
		strings = encoded;
	}

}
