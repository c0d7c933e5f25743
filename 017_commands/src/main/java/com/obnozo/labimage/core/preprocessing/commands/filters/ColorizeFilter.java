package com.obnozo.labimage.core.preprocessing.commands.filters;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;
import com.obnozo.labimage.core.preprocessing.commands.external.filters.LIColorizeFilter;

import ij.process.ImageProcessor;
import ij.process.LUT;

import java.awt.Color;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Colours a grey image: its lookup table runs from black to the chosen colour.
 */
public class ColorizeFilter extends Filter {

	private final String colorSchemeVal;

	/**
	 * Constructor
	 * @param colorSchemeVal the colour, as {@link Color#decode(String)} reads it
	 * @param previewing whether the filter runs for the preview
	 */
	public ColorizeFilter(String colorSchemeVal, boolean previewing) {
		this.colorSchemeVal = colorSchemeVal;
	}

	/**
	 * @return the names of the colour schemes
	 */
	public static String[] getSchemeNameChars() {
		return Messages.ColorizeFilter_colorSchemeNames.split(";"); //$NON-NLS-1$
	}

	/**
	 * @return the colour values of the colour schemes, in the order of their names
	 */
	public static String[] getSecondaryNameChars() {
		return LIColorizeFilter.colorSchemeVals;
	}

	@Override
	protected void doApply(ImageProcessor ip, IProgressMonitor pm) {
		pm.beginTask(Messages.ColorizeFilter_progressMessageColorize, IProgressMonitor.UNKNOWN);
		try {
			ip.setLut(LUT.createLutFromColor(Color.decode(colorSchemeVal)));
		} catch (NumberFormatException e) {
			// no colour: the image stays as it is
		}
		pm.done();
	}
}
