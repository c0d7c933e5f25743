// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.view.factories): a connector (kept in the diagram's edges) with a line type style and an arrow style.
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.notation.ArrowType;
import org.eclipse.gmf.runtime.notation.ArrowStyle;
import org.eclipse.gmf.runtime.notation.LineType;
import org.eclipse.gmf.runtime.notation.LineTypeStyle;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

public class ConnectorViewFactory extends AbstractViewFactory {

	@Override
	protected View createViewObject() {
		return NotationFactory.eINSTANCE.createConnector();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void decorateView(View containerView, View view, IAdaptable semanticAdapter, String semanticHint, int index,
			boolean persisted) {
		// GMF's connector factory also gives the edge relative bendpoints and a routing style;
		// this stub adds only these two styles.
		LineTypeStyle lineType = NotationFactory.eINSTANCE.createLineTypeStyle();
		lineType.setLineType(LineType.SOLID_LITERAL);
		ArrowStyle arrow = NotationFactory.eINSTANCE.createArrowStyle();
		arrow.setArrowTarget(ArrowType.NONE_LITERAL);
		view.getStyles().add(lineType);
		view.getStyles().add(arrow);
	}
}
