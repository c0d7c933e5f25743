// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): a compartment that shows a text: the description of the shape that holds it.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.DescriptionStyle;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

public class TextCompartmentEditPart extends CompartmentEditPart {

	public TextCompartmentEditPart(EObject model) {
		super(model);
	}

	@Override
	protected IFigure createFigure() {
		return new Label();
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		// This stub shows the owner view's description; GMF's class gets its label text from a
		// parser.
		View owner = getNotationView().eContainer() instanceof View ? (View) getNotationView().eContainer() : getNotationView();
		DescriptionStyle style = (DescriptionStyle) owner.getStyle(NotationPackage.eINSTANCE.getDescriptionStyle());
		((Label) getFigure()).setText(style == null || style.getDescription() == null ? "" : style.getDescription());
	}
}
