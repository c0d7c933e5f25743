package com.obnozo.labimage.core.preprocessing.commands.filters;

import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Sets the display range of an image processor from brightness, contrast, minimum and maximum
 * the way the brightness/contrast dialog's sliders ask for it. The mode says which of the
 * values was changed (the mode numbers of LIBrightnessContrastFilter): reset, auto, brightness
 * and contrast compute a new minimum and maximum, the other modes take them as given.
 * Afterwards brightness and contrast are brought in line with the new range.
 */
public class BrightnessContrastFilter extends Filter {

	private static final int RESET = 0;
	private static final int AUTO = 1;
	private static final int BRIGHTNESS = 7;
	private static final int CONTRAST = 8;

	private int brightness;
	private int contrast;
	private double min;
	private double max;
	private final double defaultMin;
	private final double defaultMax;
	private final double sliderRange;
	private final int mode;

	public BrightnessContrastFilter(int brightness, int contrast, double min, double max,
			double defaultMin, double defaultMax, double sliderRange, int mode) {
		this.brightness = brightness;
		this.contrast = contrast;
		this.min = min;
		this.max = max;
		this.defaultMin = defaultMin;
		this.defaultMax = defaultMax;
		this.sliderRange = sliderRange;
		this.mode = mode;
	}

	@Override
	protected void doApply(ImageProcessor ip, IProgressMonitor pm) {
		doApply(ip);
	}

	/**
	 * Computes the new display range and sets it on the image processor.
	 * @param ip image processor to transform
	 */
	public void doApply(ImageProcessor ip) {
		switch (mode) {
		case RESET:
			min = defaultMin;
			max = defaultMax;
			break;
		case AUTO:
			autoAdjust(ip);
			break;
		case BRIGHTNESS: {
			double center = defaultMin + (defaultMax - defaultMin) * ((sliderRange - brightness) / sliderRange);
			double width = max - min;
			min = center - width / 2.0;
			max = center + width / 2.0;
			break;
		}
		case CONTRAST: {
			double center = min + (max - min) / 2.0;
			double mid = sliderRange / 2.0;
			double slope = contrast <= mid ? contrast / mid : mid / (sliderRange - contrast);
			if (slope > 0.0) {
				min = center - (0.5 * (defaultMax - defaultMin)) / slope;
				max = center + (0.5 * (defaultMax - defaultMin)) / slope;
			}
			break;
		}
		default:
			break;
		}
		ip.setMinAndMax(min, max);
		double level = min + (max - min) / 2.0;
		brightness = (int) ((1.0 - (level - defaultMin) / (defaultMax - defaultMin)) * sliderRange);
		double c = (sliderRange / 2) * ((defaultMax - defaultMin) / (max - min));
		if (c > sliderRange / 2) {
			c = sliderRange - (sliderRange / 2) * ((max - min) / (defaultMax - defaultMin));
		}
		contrast = (int) c;
	}

	/**
	 * Takes as range the histogram bins between which the histogram rises above a small
	 * share of the pixels, ignoring bins that hold more than a tenth of them.
	 */
	private void autoAdjust(ImageProcessor ip) {
		ip.resetMinAndMax();
		ImageStatistics stats = ImageStatistics.getStatistics(ip, ImageStatistics.MIN_MAX, null);
		int[] histogram = stats.histogram;
		int limit = stats.pixelCount / 10;
		int threshold = stats.pixelCount / 5000;
		int hmin = 0;
		while (hmin < 255 && !(histogram[hmin] <= limit && histogram[hmin] > threshold)) {
			hmin++;
		}
		int hmax = 255;
		while (hmax > 0 && !(histogram[hmax] <= limit && histogram[hmax] > threshold)) {
			hmax--;
		}
		if (hmax >= hmin) {
			min = stats.histMin + hmin * stats.binSize;
			max = stats.histMin + hmax * stats.binSize;
			if (min == max) {
				min = stats.min;
				max = stats.max;
			}
		} else {
			min = defaultMin;
			max = defaultMax;
		}
	}

	public int getBrightness() {
		return brightness;
	}

	public int getContrast() {
		return contrast;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getDefaultMin() {
		return defaultMin;
	}

	public double getDefaultMax() {
		return defaultMax;
	}

	public double getSliderRange() {
		return sliderRange;
	}
}
