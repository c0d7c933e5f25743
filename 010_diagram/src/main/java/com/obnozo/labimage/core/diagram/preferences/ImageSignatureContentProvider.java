package com.obnozo.labimage.core.diagram.preferences;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of the stored image signatures (the viewer's input array).
 */
class ImageSignatureContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object element) {
		return element instanceof Object[] ? (Object[]) element : new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer arg0, Object arg1, Object arg2) {
	}
}
