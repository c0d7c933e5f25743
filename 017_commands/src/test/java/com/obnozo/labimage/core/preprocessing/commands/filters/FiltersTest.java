/*
 * Checks the preprocessing filters on small ImageJ processors, both directly and through
 * LIHelperPreprocessing. Each test compares pixels or display ranges with values worked out by
 * hand.
 */
package com.obnozo.labimage.core.preprocessing.commands.filters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.preprocessing.commands.external.LIHelperPreprocessing;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIBrightnessContrastFilter;
import com.obnozo.labimage.core.preprocessing.commands.image.canvas.KernelType;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ShortProcessor;

import org.junit.jupiter.api.Test;

/**
 * The preprocessing filters applied to small ImageJ images.
 */
class FiltersTest {

	/**
	 * Returns a 5x5 8-bit image with every pixel at value, which most tests then change in a few
	 * places.
	 */
	private static ByteProcessor flat(int value) {
		ByteProcessor ip = new ByteProcessor(5, 5);
		ip.setValue(value);
		ip.fill();
		return ip;
	}

	@Test
	void gammaCorrectsEightAndSixteenBitPixels() {
		ByteProcessor bp = flat(64);
		bp.set(0, 0, 255);
		new GammaFilter(2.0).applyOnImageProcessor(bp);
		assertEquals(16, bp.get(2, 2)); // 255 * (64/255)^2

		ShortProcessor sp = new ShortProcessor(2, 1);
		sp.set(1, 0, 250);
		sp.setMinAndMax(0, 1000);
		new GammaFilter(0.5).applyOnImageProcessor(sp);
		assertEquals(500, sp.get(1, 0)); // 1000 * (250/1000)^0.5
	}

	@Test
	void medianRemovesASinglePeak() {
		ByteProcessor ip = flat(10);
		ip.set(2, 2, 200);
		// The single 200 is surrounded by 10s, so the median of the centre's neighbourhood is 10.
		new MedianFilter(1).applyOnImageProcessor(ip);
		assertEquals(10, ip.get(2, 2));
	}

	@Test
	void sharpenKernelsKeepFlatAreasAndRaiseEdges() {
		ByteProcessor ip = flat(100);
		// The kernel sums to 12 - 8 = 4. On a flat 100 the weighted sum is 1200 - 800 = 400, and
		// dividing by the sum gives 100 again.
		new ConvolutionFilter(KernelType.SHARPEN_MEDIUM, 3, 3).applyOnImageProcessor(ip);
		assertEquals(100, ip.get(2, 2));

		// Columns 3 and 4 are 150 and the rest 50, so the edge runs between x = 2 and x = 3.
		ByteProcessor edge = flat(50);
		for (int y = 0; y < 5; y++)
			for (int x = 3; x < 5; x++)
				edge.set(x, y, 150);
		ByteProcessor fine = (ByteProcessor) edge.duplicate();
		new ConvolutionFilter(KernelType.SHARPEN_COARSE, 3, 3).applyOnImageProcessor(edge);
		new ConvolutionFilter(KernelType.SHARPEN_FINE, 3, 3).applyOnImageProcessor(fine);
		// At (3,2) the neighbours add to 3*50 + 5*150 = 900. Coarse gives 9*150 - 900 = 450 over a
		// sum of 1, clamped to 255. Fine gives (2400 - 900) / 8 = 187.5. At (2,2) coarse gives 450
		// - 700 = -250, which clamps to 0.
		assertTrue(edge.get(3, 2) > 150 && edge.get(2, 2) < 50);
		assertTrue(edge.get(3, 2) > fine.get(3, 2));
	}

	@Test
	void brightnessContrastSetsTheDisplayRangeByMode() {
		ByteProcessor ip = flat(100);
		// In SET mode the given 50..150 reaches setMinAndMax unchanged, and brightness is then
		// derived from its centre of 100.
		BrightnessContrastFilter set = new BrightnessContrastFilter(0, 0, 50, 150, 0, 255, 256, LIBrightnessContrastFilter.SET);
		set.applyOnImageProcessor(ip);
		assertEquals(50, ip.getMin());
		assertEquals(150, ip.getMax());
		assertEquals(155, set.getBrightness()); // (1 - 100/255) * 256
		assertEquals(256, set.getSliderRange());

		// brightness at a quarter of the slider moves the centre to three quarters of the range
		BrightnessContrastFilter brighter = new BrightnessContrastFilter(64, 0, 50, 150, 0, 255, 256,
				LIBrightnessContrastFilter.BRIGHTNESS);
		brighter.applyOnImageProcessor(ip);
		// The centre is 0 + 255 * (256 - 64) / 256 = 191.25. The existing width of 150 - 50 = 100
		// is kept, giving ±50 around it.
		assertEquals(191.25 - 50, brighter.getMin(), 1e-9);
		assertEquals(191.25 + 50, brighter.getMax(), 1e-9);

		// reset returns to the default range, contrast in the middle of the slider
		BrightnessContrastFilter reset = new BrightnessContrastFilter(0, 0, 50, 150, 0, 255, 256,
				LIBrightnessContrastFilter.RESET);
		reset.applyOnImageProcessor(ip);
		assertEquals(0, reset.getMin());
		assertEquals(255, reset.getMax());
		// With the default range 0..255, contrast is 128 * 255 / 255 = 128, which does not exceed
		// half the slider, so no second formula applies.
		assertEquals(128, reset.getContrast());
	}

	@Test
	void autoStretchesToTheOccupiedGreyValues() {
		ByteProcessor ip = new ByteProcessor(100, 100);
		// The value 60 + i % 121 covers 60..180, with about 82 pixels each. That is under the
		// limit of 10000 / 10 = 1000 and over the threshold of 10000 / 5000 = 2, so the first and
		// last qualifying bins are 60 and 180.
		for (int i = 0; i < 10000; i++)
			ip.set(i % 100, i / 100, 60 + i % 121);
		BrightnessContrastFilter auto = new BrightnessContrastFilter(0, 0, 0, 255, 0, 255, 256, LIBrightnessContrastFilter.AUTO);
		auto.applyOnImageProcessor(ip);
		assertEquals(60, auto.getMin());
		assertEquals(180, auto.getMax());
	}

	@Test
	void autoBrightnessContrastAsALibraryCall() {
		ByteProcessor ip = new ByteProcessor(100, 100);
		for (int i = 0; i < 10000; i++)
			ip.set(i % 100, i / 100, 60 + i % 121);
		// Runs the same image through the helper, and the display range must come out as in the
		// direct AUTO test.
		Object[] result = LIHelperPreprocessing.applyImageFilterBrightnessContrast(new ImagePlus("", ip), 0, 0, 1);
		ImagePlus imp = (ImagePlus) result[0];
		assertEquals(60, imp.getProcessor().getMin());
		assertEquals(180, imp.getProcessor().getMax());
		assertEquals(2, ((int[]) result[1]).length);
	}

	@Test
	void gammaAsALibraryCall() {
		// Checks the same 255 * (64/255)^2 = 16 result as the direct gamma test.
		ImagePlus result = LIHelperPreprocessing.applyImageFilterGamma(new ImagePlus("", flat(64)), 2.0);
		assertEquals(16, result.getProcessor().get(1, 1));
	}
}
