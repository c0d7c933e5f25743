/*
 * Accepts a file name when its tail, taken from the last match of a marker string, equals a fixed
 * extension; the directory argument is ignored.
 */
package com.obnozo.labimage.bt.dialogs;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFileFilter implements FilenameFilter {
	private static final String extension = "";

	@Override
	public boolean accept(final File path, final String name) {
		final String suffix = name.substring(name.lastIndexOf(""));
		return suffix.equals(extension);
	}
}
