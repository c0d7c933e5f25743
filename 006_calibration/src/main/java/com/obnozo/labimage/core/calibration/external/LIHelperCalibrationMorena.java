package com.obnozo.labimage.core.calibration.external;

import SK.gnome.morena.MorenaSource;

import com.obnozo.labimage.core.calibration.helper.MorenaImporter;

import ij.ImagePlus;

/**
 * Some static methods for the Morena Calibrations
*
 */
public class LIHelperCalibrationMorena extends MorenaImporter {
	/**
	 * Create an ImagePlus for an Morena source
	 *
	 * @param morenaSource	Source where to get the ImagePlus from
	 *
	 * @return ImagePlus
	 */
	public static ImagePlus getImagePlusFromMorena(MorenaSource morenaSource) {
		return acquireImage(morenaSource);
	}
}
