/*
 * Supplies the rows of the area table. Given a GraphicalEditPart, it returns the child edit parts
 * that are LIAbstractAreaNodeEditPart instances, in child order; for any other input it returns an
 * empty array.
 */
package com.obnozo.labimage.core.diagram.edgeproperties;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class EditPartContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof GraphicalEditPart) {
			List<Object> borderItems = new ArrayList<Object>();
			List<?> children = ((GraphicalEditPart) inputElement).getChildren();
			for (Iterator<?> iterator = children.iterator(); iterator.hasNext();) {
				Object object = iterator.next();
				if (object instanceof LIAbstractAreaNodeEditPart) {
					borderItems.add(object);
				}
			}
			return borderItems.toArray();
		}
		return new Object[0];
	}
	
	
	/**
	 * Holds no state, so there is nothing to release here or to reset when the input changes.
	 */
	@Override
	public void dispose() {
	
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}
