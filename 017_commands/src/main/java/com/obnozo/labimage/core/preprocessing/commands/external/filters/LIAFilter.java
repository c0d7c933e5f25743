/*
 * Filter subclass applied to ImageJ image processors.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.filters;

import com.obnozo.labimage.core.preprocessing.commands.filters.Filter;

import ij.process.ImageProcessor;

import org.eclipse.core.runtime.IProgressMonitor;

public class LIAFilter extends Filter
{
	@Override
	public void applyOnImageProcessor(ImageProcessor processor)
	{
		super.applyOnImageProcessor(processor);
	}

	@Override
	protected void doApply(ImageProcessor ip, IProgressMonitor monitor)
	{
		// This routes to the superclass applyOnImageProcessor, not to super.doApply. The monitor
		// is not passed on.
		super.applyOnImageProcessor(ip);
	}
}
