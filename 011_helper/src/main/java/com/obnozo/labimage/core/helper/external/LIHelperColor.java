package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.ColorUtil;

public class LIHelperColor extends ColorUtil {

	/**
	 * This method extracts the rgb channels from a packed color value.
	 */
	public static int[] extractRGBChannels(int swtColor) {
		return splitRgb(swtColor);
	}

	/**
	 * This method joins an array containing the rgb channels into a packed color value.
	 */
	public static int compressRgbChannels(int[] rgbValues) {
		return joinRgb(rgbValues);
	}

	/**
	 * This method creates a rgb array from the inputs given
	 */
	public static int[] transformToArray(int r, int g, int b) {
		return toRgbArray(r, g, b);
	}

}
