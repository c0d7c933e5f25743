// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.view.factories): a node with bounds.
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

public class BasicNodeViewFactory extends AbstractViewFactory {

	@Override
	protected View createViewObject() {
		return NotationFactory.eINSTANCE.createNode();
	}

	@Override
	protected void decorateView(View containerView, View view, IAdaptable semanticAdapter, String semanticHint, int index,
			boolean persisted) {
		((Node) view).setLayoutConstraint(NotationFactory.eINSTANCE.createBounds());
	}
}
