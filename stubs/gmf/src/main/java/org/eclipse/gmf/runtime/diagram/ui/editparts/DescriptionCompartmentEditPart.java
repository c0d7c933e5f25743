// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): the description compartment of a note.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.emf.ecore.EObject;

public class DescriptionCompartmentEditPart extends TextCompartmentEditPart {

	public DescriptionCompartmentEditPart(EObject model) {
		super(model);
	}
}
