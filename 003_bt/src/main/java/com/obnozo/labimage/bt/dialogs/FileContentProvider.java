/*
 * Content provider for a viewer whose input is a directory: it returns the files that a
 * SuffixFileFilter accepts.
 */
package com.obnozo.labimage.bt.dialogs;

import java.io.File;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Lists the template files of the storage directory given as input.
 */
class FileContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof File && ((File) inputElement).isDirectory())
			return ((File) inputElement).listFiles(new SuffixFileFilter());
		// Any input other than an existing directory, including null, gives no elements.
		return new Object[0];
	}

	/**
	 * The provider holds no resources and caches nothing, so dispose and inputChanged have nothing
	 * to do.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
