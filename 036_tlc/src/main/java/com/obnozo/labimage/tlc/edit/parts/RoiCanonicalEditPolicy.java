/*
 * Reports an AreaTlcRoi's children followed by its Rf lines as the semantic children that
 * canonical synchronization keeps views for.
 */
package com.obnozo.labimage.tlc.edit.parts;

import datamodelTlc.AreaTlcRoi;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.notation.View;

class RoiCanonicalEditPolicy extends CanonicalEditPolicy {
	
	/** {@inheritDoc} **/
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected List<?> getSemanticChildrenList() {		
		View viewObject = (View)getHost().getModel();
		List childList= new ArrayList();
		// Throws a ClassCastException if the host view's element is not an AreaTlcRoi.
		AreaTlcRoi tlcRoi= (AreaTlcRoi)viewObject.getElement();
		for (Object obj : tlcRoi.getChildren()) {
			childList.add((EObject)obj);
		}
		for (Object obj : tlcRoi.getRfLines()) {
			childList.add((EObject)obj);
		}
		return childList;
	}
}
