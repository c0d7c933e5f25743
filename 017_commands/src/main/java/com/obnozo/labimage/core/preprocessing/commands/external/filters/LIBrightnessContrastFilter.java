/*
 * Wraps BrightnessContrastFilter. The constructor passes its eight arguments straight through.
 * Application on an ImageJ processor and every getter delegate to the superclass. The static int
 * constants give fixed codes 0 to 9 for reset, auto, set, apply and the threshold, min, max,
 * brightness, contrast and update cases. initState is shared by all instances and starts at RESET.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.filters;

import com.obnozo.labimage.core.preprocessing.commands.filters.BrightnessContrastFilter;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;

import ij.process.ImageProcessor;

public class LIBrightnessContrastFilter extends BrightnessContrastFilter
{
	public static final int RESET = 0;
	public static final int AUTO = 1;
	public static final int SET = 2;
	
	public static final int APPLY = 3;
	
	public static final int THRESHOLD = 4;
	public static final int MIN = 5;
	public static final int MAX = 6;
	public static final int BRIGHTNESS = 7;
	public static final int CONTRAST = 8;
	public static final int UPDATE = 9;
	/**
	 * Static and mutable, so its value is shared by every instance, and the constructor reads it
	 * at creation time.
	 */
	public static int initState = RESET;
	
	public LIBrightnessContrastFilter(int contrast, int maximum, double cutoff, double max, double default8bitXMin, double default8bitXMax, double defaultScalerXMax, int min)
	{
		// Arguments are passed in declaration order, with maximum second and min last, so callers
		// must follow that order exactly.
		super(contrast, maximum, cutoff, max, default8bitXMin, default8bitXMax, defaultScalerXMax, min);
		
		if(initState != RESET)
		{
			PreprocessingCommandHandler.verbose = !PreprocessingCommandHandler.verbose;
		}
	}
	
	@Override
	public void applyOnImageProcessor(ImageProcessor processor)
	{
		super.applyOnImageProcessor(processor);
	}
	/**
	 * Applies the brightness and contrast requested to the ImageProcessor
	 * of the Img.
	 */
	@Override
	public void doApply(final ImageProcessor ip)
	{
		super.doApply(ip);
	}

	@Override
	public int getBrightness()
	{
		return super.getBrightness();
	}

	@Override
	public int getContrast()
	{
		return super.getContrast();
	}

	@Override
	public double getMin()
	{
		return super.getMin();
	}

	@Override
	public double getMax()
	{
		return super.getMax();
	}

	@Override
	public double getDefaultMin()
	{
		return super.getDefaultMin();
	}

	@Override
	public double getDefaultMax()
	{
		return super.getDefaultMax();
	}

	@Override
	public double getSliderRange()
	{
		return super.getSliderRange();
	}
	
	
}
