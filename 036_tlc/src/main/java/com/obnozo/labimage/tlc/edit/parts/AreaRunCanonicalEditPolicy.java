/*
 * Supplies the semantic children of an AreaTlcRun host to canonical view synchronization. It lists
 * the run's Area children first and then its grimace lines, so each gets a matching child view.
 */
package com.obnozo.labimage.tlc.edit.parts;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import datamodelTlc.AreaTlcGrimaceLine;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalEditPolicy;
import org.eclipse.gmf.runtime.notation.View;

class AreaRunCanonicalEditPolicy extends CanonicalEditPolicy {
	
	/** {@inheritDoc} **/
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected List<?> getSemanticChildrenList() {		
		View viewObject = (View)getHost().getModel();
		List childList= new ArrayList();
		// The host view's element must be an AreaTlcRun, or this cast throws a ClassCastException.
		AreaTlcRun tlcRun= (AreaTlcRun)viewObject.getElement();
		for (Object obj : tlcRun.getChildren()) {
			childList.add((Area)obj);
		}
		for (Object obj : tlcRun.getGrimaceLines()) {
			childList.add((AreaTlcGrimaceLine)obj);
		}
		return childList;
	}
}
