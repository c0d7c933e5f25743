/*
 * Content provider that shows each entry of a java.util.List input as a viewer element, in list
 * order.
 */
package com.obnozo.labimage.bt.dialogs;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Shows the entries of a list given as input.
 */
class ListContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// toArray returns a new array, so later changes to the list show only after the viewer
		// asks again.
		if (inputElement instanceof List)
			return ((List<?>) inputElement).toArray();
		// Any input that is not a List, including null, gives no elements.
		return new Object[0];
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
