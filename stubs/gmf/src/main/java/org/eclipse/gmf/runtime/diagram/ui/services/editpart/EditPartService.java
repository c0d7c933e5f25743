// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.services.editpart): makes edit parts for views through the providers of the extension
// point org.eclipse.gmf.runtime.diagram.ui.editpartProviders (element editpartProvider, attribute class), asked in order,
// and then the diagram edit part provider for notes, texts and note attachments.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.providers.internal.DiagramEditPartProvider;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

public class EditPartService implements EditPartFactory {

	public static final String EXTENSION_POINT = "org.eclipse.gmf.runtime.diagram.ui.editpartProviders";

	private static final EditPartService INSTANCE = new EditPartService();

	private List<IEditPartProvider> providers;

	public static EditPartService getInstance() {
		return INSTANCE;
	}

	public EditPart createEditPart(EditPart context, Object model) {
		return model instanceof View ? createGraphicEditPart((View) model) : null;
	}

	public IGraphicalEditPart createGraphicEditPart(View view) {
		CreateGraphicEditPartOperation operation = new CreateGraphicEditPartOperation(view);
		for (IEditPartProvider provider : getProviders())
			if (provider.provides(operation)) {
				IGraphicalEditPart part = provider.createGraphicEditPart(view);
				if (part != null)
					return part;
			}
		return null;
	}

	/** The root of the first provider that makes its own kind of root, else the plain diagram root. */
	public RootEditPart createRootEditPart(Diagram diagram) {
		for (IEditPartProvider provider : getProviders())
			try {
				if (provider.getClass().getMethod("createRootEditPart", Diagram.class).getDeclaringClass() != AbstractEditPartProvider.class)
					return provider.createRootEditPart(diagram);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);
			}
		return new DiagramRootEditPart(diagram.getMeasurementUnit());
	}

	private synchronized List<IEditPartProvider> getProviders() {
		if (providers == null) {
			providers = new ArrayList<IEditPartProvider>();
			IExtensionRegistry registry = RegistryFactory.getRegistry();
			if (registry != null)
				for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT))
					try {
						providers.add((IEditPartProvider) element.createExecutableExtension("class"));
					} catch (CoreException e) {
						System.err.println(e.getStatus());
					}
			providers.add(new DiagramEditPartProvider());
		}
		return providers;
	}
}
