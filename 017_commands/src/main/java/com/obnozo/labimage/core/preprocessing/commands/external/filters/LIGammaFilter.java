/*
 * Gamma filter that passes its gamma value to GammaFilter at construction. applyOnImageProcessor
 * and doApply both defer unchanged to the superclass.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.filters;

import com.obnozo.labimage.core.preprocessing.commands.filters.GammaFilter;

import ij.process.ImageProcessor;

/**
 * Gamma correction filter.
 */
public class LIGammaFilter extends GammaFilter
{
	
	public LIGammaFilter(double gamma)
	{
		super(gamma);
	}
	
	@Override
	public void applyOnImageProcessor(ImageProcessor operationProcessor)
	{
		super.applyOnImageProcessor(operationProcessor);
	}
	
	@Override
	protected void doApply(ImageProcessor processor)
	{
		super.doApply(processor);
	}
}
