/*
 * Colorize filter built from a color-scheme value and a previewing flag, both handed to
 * ColorizeFilter. Applying it to an ImageJ processor defers to the superclass.
 */
package com.obnozo.labimage.core.preprocessing.commands.external.filters;

import com.obnozo.labimage.core.preprocessing.commands.filters.ColorizeFilter;

import ij.process.ImageProcessor;

public class LIColorizeFilter extends ColorizeFilter
{
	/**
	 * Twelve scheme entries. final fixes only the array reference; its elements can still be
	 * reassigned.
	 */
	public static final String[] colorSchemeVals = new String[] { "".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern(), //$NON-NLS-1$
																				"".intern() }; //$NON-NLS-1$


	public LIColorizeFilter(String colorSchemeVal, boolean previewing)
	{
		super(colorSchemeVal, previewing);
	}
	
	@Override
	public void applyOnImageProcessor(ImageProcessor operationProcessor)
	{
		super.applyOnImageProcessor(operationProcessor);
	}
}
