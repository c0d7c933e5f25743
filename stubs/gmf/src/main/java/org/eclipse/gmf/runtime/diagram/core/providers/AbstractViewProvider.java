// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.providers.AbstractViewProvider): creates views through
// the view factory classes that a subclass names.
package org.eclipse.gmf.runtime.diagram.core.providers;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.common.core.service.AbstractProvider;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.view.factories.DiagramFactory;
import org.eclipse.gmf.runtime.diagram.core.view.factories.ViewFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public abstract class AbstractViewProvider extends AbstractProvider implements IViewProvider {

	public AbstractViewProvider() {
	}

	/**
	 * Always true here, where GMF answers true only when the matching get...ViewClass method gives
	 * a class; a provider with no class is instead skipped at create time, when it gives null.
	 */
	@Override
	public boolean provides(IOperation operation) {
		return true;
	}

	protected Class<?> getDiagramViewClass(IAdaptable semanticAdapter, String diagramKind) {
		return null;
	}

	protected Class<?> getNodeViewClass(IAdaptable semanticAdapter, View containerView, String semanticHint) {
		return null;
	}

	protected Class<?> getEdgeViewClass(IAdaptable semanticAdapter, View containerView, String semanticHint) {
		return null;
	}

	public Diagram createDiagram(IAdaptable semanticAdapter, String diagramKind, PreferencesHint preferencesHint) {
		DiagramFactory factory = (DiagramFactory) newFactory(getDiagramViewClass(semanticAdapter, diagramKind));
		return factory == null ? null : factory.createDiagram(semanticAdapter, diagramKind, preferencesHint);
	}

	public Node createNode(IAdaptable semanticAdapter, View containerView, String semanticHint, int index, boolean persisted,
			PreferencesHint preferencesHint) {
		ViewFactory factory = (ViewFactory) newFactory(getNodeViewClass(semanticAdapter, containerView, semanticHint));
		return factory == null ? null
				: (Node) factory.createView(semanticAdapter, containerView, semanticHint, index, persisted, preferencesHint);
	}

	public Edge createEdge(IAdaptable semanticAdapter, View containerView, String semanticHint, int index, boolean persisted,
			PreferencesHint preferencesHint) {
		ViewFactory factory = (ViewFactory) newFactory(getEdgeViewClass(semanticAdapter, containerView, semanticHint));
		return factory == null ? null
				: (Edge) factory.createView(semanticAdapter, containerView, semanticHint, index, persisted, preferencesHint);
	}

	private static Object newFactory(Class<?> factoryClass) {
		if (factoryClass == null)
			return null;
		try {
			return factoryClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
