/*
 * Canonical policy for an AreaRoiCc host. It reports the area's excluding ROIs, in list order, as
 * the semantic children that child views are kept in step with.
 */
package com.obnozo.labimage.cc.editpolicy;

import datamodelCc.AreaRoiCc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.notation.View;

class ExcludingRoisEditPolicy extends CanonicalEditPolicy {
	
	@Override
	protected List<?> getSemanticChildrenList() {
		
		// The host model must be a View whose element is an AreaRoiCc; otherwise the casts fail.
		View viewObject = (View) getHost().getModel();
		List<EObject> result = new ArrayList<EObject>();
		AreaRoiCc area = (AreaRoiCc) viewObject.getElement();
		
		// EXCLUDING AREAS OR ROIS
		for (Iterator it = area.getExcludingRoisCC().iterator(); it.hasNext();) {
			EObject domainElement = (EObject) it.next();
			result.add(domainElement);
		}
		return result;
	}
}
