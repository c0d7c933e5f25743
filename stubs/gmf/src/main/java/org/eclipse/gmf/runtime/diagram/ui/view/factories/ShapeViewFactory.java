// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.view.factories): a shape: a node that is its own shape style.
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

public class ShapeViewFactory extends AbstractShapeViewFactory {

	@Override
	protected View createViewObject() {
		return NotationFactory.eINSTANCE.createShape();
	}
}
