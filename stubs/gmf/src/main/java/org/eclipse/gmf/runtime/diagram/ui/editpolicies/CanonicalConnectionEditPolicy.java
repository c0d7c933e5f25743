// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): a canonical policy that also keeps the edges between the views of the
// relationships that a subclass lists.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

public abstract class CanonicalConnectionEditPolicy extends CanonicalEditPolicy {

	public CanonicalConnectionEditPolicy() {
	}

	@SuppressWarnings("rawtypes")
	protected abstract List getSemanticConnectionsList();

	protected abstract EObject getSourceElement(EObject relationship);

	protected abstract EObject getTargetElement(EObject relationship);

	protected boolean shouldIncludeConnection(Edge connector, @SuppressWarnings("rawtypes") Collection children) {
		return true;
	}

	@Override
	protected void refreshSemantic() {
		List<Object> created = new ArrayList<Object>();
		created.addAll(refreshSemanticChildren());
		created.addAll(refreshSemanticConnections());
		makeViewsImmutable(created);
	}

	/** Makes edges for the relationships that have none yet; returns adapters of the new edges. */
	@SuppressWarnings("rawtypes")
	protected List refreshSemanticConnections() {
		// The GMF class also deletes edges whose relationship is no longer listed; this stub only
		// creates the edges that are missing.
		final View hostView = (View) getHost().getModel();
		final Diagram diagram = hostView.getDiagram();
		final List<Object> missing = new ArrayList<Object>(getSemanticConnectionsList());
		final List<IAdaptable> created = new ArrayList<IAdaptable>();
		if (diagram == null)
			return created;
		for (Object edge : diagram.getEdges())
			missing.remove(((Edge) edge).getElement());
		if (missing.isEmpty())
			return created;
		executeCommand(new ICommandProxy(new AbstractTransactionalCommand(host().getEditingDomain(), "", null) {
			@Override
			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
				for (Object relationship : missing) {
					View source = viewOf(hostView, getSourceElement((EObject) relationship));
					View target = viewOf(hostView, getTargetElement((EObject) relationship));
					if (source == null || target == null)
						continue;
					Edge edge = ViewService.createEdge(source, target, (EObject) relationship, getDefaultFactoryHint(),
							host().getDiagramPreferencesHint());
					if (edge != null) {
						CreateViewRequest.ViewDescriptor descriptor = new CreateViewRequest.ViewDescriptor(
								new EObjectAdapter((EObject) relationship), host().getDiagramPreferencesHint());
						descriptor.setView(edge);
						created.add(descriptor);
					}
				}
				return CommandResult.newOKCommandResult(created);
			}
		}));
		return created;
	}

	private static View viewOf(View container, EObject element) {
		if (element == null)
			return null;
		for (Object child : container.getChildren())
			if (((View) child).getElement() == element)
				return (View) child;
		return null;
	}
}
