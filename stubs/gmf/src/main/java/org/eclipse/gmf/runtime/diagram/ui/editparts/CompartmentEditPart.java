// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): a compartment of a shape.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.emf.ecore.EObject;

public abstract class CompartmentEditPart extends GraphicalEditPart {

	public CompartmentEditPart(EObject model) {
		super(model);
	}
}
