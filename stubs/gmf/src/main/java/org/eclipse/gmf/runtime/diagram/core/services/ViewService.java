// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.services.ViewService): creates diagrams, nodes and edges
// through the view providers of the extension point org.eclipse.gmf.runtime.diagram.core.viewProviders (element viewProvider,
// attribute class), asked in order, and then a default provider.
package org.eclipse.gmf.runtime.diagram.core.services;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.providers.AbstractViewProvider;
import org.eclipse.gmf.runtime.diagram.core.providers.IViewProvider;
import org.eclipse.gmf.runtime.diagram.core.util.ViewType;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.ConnectorViewFactory;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.DiagramViewFactory;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.NoteViewFactory;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.ShapeViewFactory;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.TextShapeViewFactory;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class ViewService {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.diagram.core.viewProviders";

	private static final ViewService INSTANCE = new ViewService();

	private List<IViewProvider> providers;

	public static ViewService getInstance() {
		return INSTANCE;
	}

	public static Diagram createDiagram(EObject context, String kind, PreferencesHint preferencesHint) {
		IAdaptable adapter = context == null ? null : new EObjectAdapter(context);
		for (IViewProvider provider : getInstance().getProviders()) {
			Diagram diagram = provider.createDiagram(adapter, kind, preferencesHint);
			if (diagram != null)
				return diagram;
		}
		return null;
	}

	public static Node createNode(View container, EObject element, String semanticHint, PreferencesHint preferencesHint) {
		return getInstance().createNode(element == null ? null : new EObjectAdapter(element), container, semanticHint, -1, true,
				preferencesHint);
	}

	public static Edge createEdge(View source, View target, EObject element, String semanticHint, PreferencesHint preferencesHint) {
		IAdaptable adapter = element == null ? null : new EObjectAdapter(element);
		for (IViewProvider provider : getInstance().getProviders()) {
			Edge edge = provider.createEdge(adapter, source.getDiagram(), semanticHint, -1, true, preferencesHint);
			if (edge != null) {
				edge.setSource(source);
				edge.setTarget(target);
				return edge;
			}
		}
		return null;
	}

	public Node createNode(IAdaptable semanticAdapter, View containerView, String semanticHint, int index, boolean persisted,
			PreferencesHint preferencesHint) {
		for (IViewProvider provider : getProviders()) {
			Node node = provider.createNode(semanticAdapter, containerView, semanticHint, index, persisted, preferencesHint);
			if (node != null)
				return node;
		}
		return null;
	}

	/**
	 * Providers come in registry order and are asked without provides(); GMF sorts them by
	 * declared priority and asks only those whose provides() answers true for the operation.
	 */
	private synchronized List<IViewProvider> getProviders() {
		if (providers == null) {
			providers = new ArrayList<IViewProvider>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			if (registry != null)
				for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT))
					try {
						providers.add((IViewProvider) element.createExecutableExtension("class"));
					} catch (CoreException e) {
						System.err.println(e.getStatus());
					}
			// The default provider always comes last and makes a view for any hint, so a hint no
			// provider knows becomes a plain shape here rather than no view at all.
			providers.add(new DefaultViewProvider());
		}
		return providers;
	}

	/** Diagrams, shapes, notes, texts and note attachments as the plain view factories make them. */
	private static class DefaultViewProvider extends AbstractViewProvider {

		@Override
		protected Class<?> getDiagramViewClass(IAdaptable semanticAdapter, String diagramKind) {
			return DiagramViewFactory.class;
		}

		@Override
		protected Class<?> getNodeViewClass(IAdaptable semanticAdapter, View containerView, String semanticHint) {
			if (ViewType.NOTE.equals(semanticHint))
				return NoteViewFactory.class;
			if (ViewType.TEXT.equals(semanticHint))
				return TextShapeViewFactory.class;
			return ShapeViewFactory.class;
		}

		@Override
		protected Class<?> getEdgeViewClass(IAdaptable semanticAdapter, View containerView, String semanticHint) {
			return ConnectorViewFactory.class;
		}
	}
}
