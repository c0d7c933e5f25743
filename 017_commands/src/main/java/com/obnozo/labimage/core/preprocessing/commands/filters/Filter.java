package com.obnozo.labimage.core.preprocessing.commands.filters;

import ij.process.ImageProcessor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * An image filter that changes the pixels of an image processor in place.
 */
public abstract class Filter {

	/**
	 * Applies the filter to the given image processor.
	 * @param ip image processor to transform
	 */
	public void applyOnImageProcessor(ImageProcessor ip) {
		doApply(ip, new NullProgressMonitor());
	}

	/**
	 * Does the processing.
	 * @param ip image processor to transform
	 * @param pm progress monitor
	 */
	protected abstract void doApply(ImageProcessor ip, IProgressMonitor pm);
}
