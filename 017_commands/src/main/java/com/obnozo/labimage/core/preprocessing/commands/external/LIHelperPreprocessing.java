/*
 * Makes the protected static brightness/contrast and gamma filters of ImageFilters public, passing
 * each argument through unchanged and returning the result as is.
 */
package com.obnozo.labimage.core.preprocessing.commands.external;

import com.obnozo.labimage.core.preprocessing.commands.helper.ImageFilters;

import ij.ImagePlus;

public class LIHelperPreprocessing
    extends ImageFilters
{

    
    public static boolean overrideEnabled;

    public LIHelperPreprocessing() {
    }

    public static Object[] applyImageFilterBrightnessContrast(ImagePlus imp, int brightness, int contrast,
	    int mode) {
	return applyBrightnessContrast(imp, brightness, contrast, mode);
    }

    public static ImagePlus applyImageFilterGamma(ImagePlus imp, double gamma) {

	return applyGamma(imp, gamma);
    }

}
