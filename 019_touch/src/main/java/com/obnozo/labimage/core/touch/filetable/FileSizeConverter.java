package com.obnozo.labimage.core.touch.filetable;

import java.io.File;

import org.eclipse.nebula.widgets.nattable.data.convert.DisplayConverter;

/**
 * Converts a File to its size in kB (nothing for a directory).
 */
public class FileSizeConverter extends DisplayConverter {

	@Override
	public Object canonicalToDisplayValue(Object canonicalValue) {
		if (canonicalValue instanceof File && ((File) canonicalValue).isFile()) {
			return ((((File) canonicalValue).length() + 1023) / 1024) + " kB"; //$NON-NLS-1$
		}
		return null;
	}

	@Override
	public Object displayToCanonicalValue(Object displayValue) {
		// This class is only used for displaying the file size.
		return null;
	}
}
