// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.view.factories): makes a view for an element in a container view.
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.view.factories.ViewFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

public abstract class AbstractViewFactory implements ViewFactory {

	protected abstract View createViewObject();

	@SuppressWarnings("unchecked")
	public View createView(IAdaptable semanticAdapter, View containerView, String semanticHint, int index, boolean persisted,
			PreferencesHint preferencesHint) {
		View view = createViewObject();
		EObject element = semanticAdapter == null ? null : (EObject) semanticAdapter.getAdapter(EObject.class);
		if (element != null && (containerView == null || element != containerView.getElement()))
			view.setElement(element);
		view.setType(semanticHint == null ? "" : semanticHint);
		decorateView(containerView, view, semanticAdapter, semanticHint, index, persisted);
		initializeFromPreferences(view, preferencesHint);
		if (view instanceof Edge && containerView != null && containerView.getDiagram() != null)
			containerView.getDiagram().getEdges().add(view);
		else if (containerView != null) {
			// The persisted argument is ignored in this stub, so every view is added to the
			// persisted children; GMF puts a view that is not persisted among the container's
			// transient children.
			if (index < 0 || index > containerView.getChildren().size())
				containerView.getChildren().add(view);
			else
				containerView.getChildren().add(index, view);
		}
		return view;
	}

	/** Adds what this kind of view holds besides its element and type. */
	protected void decorateView(View containerView, View view, IAdaptable semanticAdapter, String semanticHint, int index,
			boolean persisted) {
	}

	protected void initializeFromPreferences(View view, PreferencesHint preferencesHint) {
	}

	protected static Diagram diagramOf(View view) {
		return view == null ? null : view.getDiagram();
	}
}
