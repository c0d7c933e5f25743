/*
 * Supplies a JFace tree viewer with a flat, one-level structure. The top-level elements come from
 * a List input, and no element has children or a parent.
 */
package com.obnozo.labimage.cc.classification;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CriteriaContentProvider implements ITreeContentProvider {
	
	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {		
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Any input other than a List yields null rather than an empty array.
		if (inputElement instanceof List<?>) {
			List<?> input=(List<?>) inputElement;
			return input.toArray();
		}	
		return null;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return null;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}

	

}
