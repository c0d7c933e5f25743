/*
 * Filters an ImagePlus without touching the original. Each method works on a duplicate of the
 * image's processor and returns a fresh ImagePlus built from another duplicate.
 * applyBrightnessContrast picks the value and display ranges by processor type. It then runs
 * LIBrightnessContrastFilter once for mode 1, or else twice: mode 7 first, then mode 8 seeded with
 * the min, max and default range read back from the first run. The anonymous filter subclasses
 * also read and change the static counter forceFullRange and PreprocessingCommandHandler.verbose,
 * so results can depend on earlier calls.
 */
package com.obnozo.labimage.core.preprocessing.commands.helper;

import com.obnozo.labimage.core.preprocessing.commands.filters.GammaFilter;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

public class ImageFilters {

	/**
	 * When nonzero, 16-bit and float images use the fixed 0..255 display range instead of their
	 * own data range. Each mode-7 filter built while verbose is set raises it by one.
	 */
	public static int forceFullRange;

	protected static Object[] applyBrightnessContrast(ImagePlus imp, int brightness, int contrast, int mode) {

		if (imp != null) {

			// -------------------default values-----------------------------

			double range = 200.0;
			double defaultMin = 0;
			double defaultMax = 255;
			double min = 0;
			double max = 255;
			double displayRangeMin = 0, displayRangeMax = 255;

			// --------------------------------------------------------------

			ImageProcessor overlay = imp.getProcessor().duplicate();

			// Reads the current display limits of the duplicate; a ColorProcessor replaces them
			// with 0..255 just below.
			min = overlay.getMin();
			max = overlay.getMax();

			// special case for Colorprocessors!
			if (overlay instanceof ColorProcessor) {
				min = defaultMin;
				max = defaultMax;
			}
			// special case for Float and Short processors!
			if ((overlay instanceof ShortProcessor)
					|| (overlay instanceof FloatProcessor)) {
				// Recomputes the limits from the pixel data, so the display range here spans the
				// real data, such as 0..4095 for a 12-bit image in a ShortProcessor.
				overlay.resetMinAndMax();

				displayRangeMin = overlay.getMin();
				displayRangeMax = overlay.getMax();

				if (forceFullRange != 0) {
					displayRangeMin = defaultMin;
					displayRangeMax = defaultMax;
				}
			}
			else {
				displayRangeMin = defaultMin;
				displayRangeMax = defaultMax;	
			}
			
			// Restores the limits read before the reset, so only the display range variables keep
			// the recomputed values.
			overlay.setMinAndMax(min, max);

			LIBrightnessContrastFilter bcf;

			// Mode 1 runs a single pass; every other value of mode takes the two-pass path.
			if (mode == 1)  {
				bcf = new LIBrightnessContrastFilter(brightness, contrast,
						displayRangeMin, displayRangeMax, displayRangeMin, displayRangeMax,
						range, 1);
				bcf.applyOnImageProcessor(overlay);
			} else {
				// 1 CALCULATE BRIGHTNESS AND CONTRAST------------------------------
				bcf = new LIBrightnessContrastFilter(brightness, contrast,
						displayRangeMin, displayRangeMax, displayRangeMin, displayRangeMax,
						range, 7) {

					{
						// counts calculation runs while verbose is set
						if (PreprocessingCommandHandler.verbose) {
							ImageFilters.forceFullRange++;
						}
					}

					@Override
					public void applyOnImageProcessor(ImageProcessor imageProcessor) {
						doApply(imageProcessor);
					}
				};
				bcf.applyOnImageProcessor(overlay);

				// The second pass starts from these computed values instead of the display range.
				min = bcf.getMin();
				max = bcf.getMax();
				defaultMin = bcf.getDefaultMin();
				defaultMax = bcf.getDefaultMax();
				// 1 CALCULATE BRIGHTNESS AND CONTRAST------------------------------

				// 2 APPLY RESETED CONSTANTS TO CURRENT BRIGHTNESS AND CONTRAST-----
				bcf = new LIBrightnessContrastFilter(brightness, contrast, min, max,
						defaultMin, defaultMax, range, 8) {

					{
						// toggles verbose once any calculation run was counted
						if (ImageFilters.forceFullRange != 0) {
							PreprocessingCommandHandler.verbose = !PreprocessingCommandHandler.verbose;
						}
					}
					
					@Override
					public void applyOnImageProcessor(ImageProcessor imageProcessor) {
						doApply(imageProcessor);					
					}
				};
				
				bcf.applyOnImageProcessor(overlay);
			}

			brightness = bcf.getBrightness();
			contrast = bcf.getContrast();

			// Wraps a second duplicate, so the returned image shares no processor with the working
			// copy.
			imp = new ImagePlus(new String(), overlay.duplicate());

			// The result is [ImagePlus, int[]{brightness, contrast}]. For a null input it is a
			// one-element array holding null, so callers must check its length before reading the
			// pair.
			return new Object[] { imp, new int[] { brightness, contrast } };

		} else {
			return new Object[] { imp };
		}

	}
	
	protected static ImagePlus applyGamma(ImagePlus imp, final double gamma) {
		if (imp != null) {
			ImageProcessor overlay = imp.getProcessor().duplicate();

			GammaFilter gf = new GammaFilter(gamma);
			gf.applyOnImageProcessor(overlay);
			
			imp = new ImagePlus(new String(), overlay.duplicate());
		}
		// A null input is returned as null.
		return imp;
	}

	
}
