// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editpolicies): keeps the child views of the host in step with the semantic children
// that a subclass lists: when a synchronized feature of the host's element changes, views are made for new children and
// the views of children that are gone are deleted.
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.listener.NotificationListener;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

public abstract class CanonicalEditPolicy extends AbstractEditPolicy implements NotificationListener {

	private EObject listenedElement;
	private boolean active;
	private boolean refreshing;
	private final Adapter adapter = new AdapterImpl() {
		@Override
		public void notifyChanged(Notification notification) {
			CanonicalEditPolicy.this.notifyChanged(notification);
		}
	};

	public CanonicalEditPolicy() {
	}

	@Override
	public void activate() {
		super.activate();
		active = true;
		listenedElement = ((View) getHost().getModel()).getElement();
		if (listenedElement != null)
			listenedElement.eAdapters().add(adapter);
		refresh();
	}

	@Override
	public void deactivate() {
		if (listenedElement != null)
			listenedElement.eAdapters().remove(adapter);
		listenedElement = null;
		active = false;
		super.deactivate();
	}

	public void notifyChanged(Notification notification) {
		// The GMF class also skips the refresh when the policy is disabled or the host view's
		// canonical style is switched off; this stub checks neither and looks only at activation
		// and undo or redo.
		if (notification.isTouch() || !active || isUndoOrRedo())
			return;
		Set<?> features = getFeaturesToSynchronize();
		Object feature = notification.getFeature();
		if (features == null ? feature instanceof EReference && ((EReference) feature).isContainment() : features.contains(feature))
			refresh();
	}

	/** Undo and redo bring back the views with the elements, so they need no refresh. */
	private boolean isUndoOrRedo() {
		TransactionalEditingDomain domain = host().getEditingDomain();
		if (!(domain instanceof InternalTransactionalEditingDomain))
			return false;
		Transaction transaction = ((InternalTransactionalEditingDomain) domain).getActiveTransaction();
		return transaction != null && Boolean.TRUE.equals(transaction.getOptions().get(Transaction.OPTION_IS_UNDO_REDO_TRANSACTION));
	}

	public void refresh() {
		if (refreshing || getHost().getModel() == null)
			return;
		refreshing = true;
		try {
			refreshSemantic();
		} finally {
			refreshing = false;
		}
	}

	protected void refreshSemantic() {
		makeViewsImmutable(refreshSemanticChildren());
	}

	protected abstract List<?> getSemanticChildrenList();

	@SuppressWarnings("rawtypes")
	protected Set getFeaturesToSynchronize() {
		return null;
	}

	protected String getDefaultFactoryHint() {
		return null;
	}

	protected String getFactoryHint(IAdaptable elementAdapter) {
		return getDefaultFactoryHint();
	}

	protected boolean isOrphaned(@SuppressWarnings("rawtypes") Collection semanticChildren, View view) {
		return view.isSetElement() && !semanticChildren.contains(view.getElement());
	}

	protected boolean shouldDeleteView(View view) {
		return true;
	}

	protected IGraphicalEditPart host() {
		return (IGraphicalEditPart) getHost();
	}

	/** The stand-in's views carry no mutability flag, so there is nothing to mark. */
	@SuppressWarnings("rawtypes")
	protected void makeViewsImmutable(List createdViews) {
	}

	protected void executeCommand(Command command) {
		if (command != null && command.canExecute())
			command.execute();
	}

	/** Deletes the views of children that are gone and makes views for new children; returns adapters of the new views. */
	@SuppressWarnings("rawtypes")
	protected List refreshSemanticChildren() {
		final View hostView = (View) getHost().getModel();
		final List<Object> semanticChildren = new ArrayList<Object>(getSemanticChildrenList());
		final List<View> orphaned = new ArrayList<View>();
		for (Object child : hostView.getChildren()) {
			View view = (View) child;
			if (view instanceof Edge)
				continue;
			if (view.isSetElement() && semanticChildren.contains(view.getElement()))
				semanticChildren.remove(view.getElement());
			else if (isOrphaned(getSemanticChildrenList(), view) && shouldDeleteView(view))
				orphaned.add(view);
		}
		semanticChildren.remove(null);
		final List<IAdaptable> created = new ArrayList<IAdaptable>();
		if (orphaned.isEmpty() && semanticChildren.isEmpty())
			return created;
		executeCommand(new ICommandProxy(new AbstractTransactionalCommand(host().getEditingDomain(), "", null) {
			@Override
			protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
				for (View view : orphaned)
					EcoreUtil.remove(view);
				for (Object element : semanticChildren) {
					IAdaptable elementAdapter = new EObjectAdapter((EObject) element);
					View view = ViewService.getInstance().createNode(elementAdapter, hostView, getFactoryHint(elementAdapter), -1, true,
							host().getDiagramPreferencesHint());
					if (view != null) {
						CreateViewRequest.ViewDescriptor descriptor = new CreateViewRequest.ViewDescriptor(elementAdapter,
								host().getDiagramPreferencesHint());
						descriptor.setView(view);
						created.add(descriptor);
					}
				}
				return CommandResult.newOKCommandResult(created);
			}
		}));
		return created;
	}
}
