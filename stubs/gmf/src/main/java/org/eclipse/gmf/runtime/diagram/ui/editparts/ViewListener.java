// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): what the edit parts of views share: they listen to their view, its
// layout constraint and styles and its element, and find their editing domain and preferences. Changes made in a transaction
// reach the edit parts when it commits (a post-commit listener of the domain), so that they see the finished views.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gmf.runtime.diagram.core.listener.NotificationListener;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.widgets.Display;

final class ViewListener {

	/** Hands the notifications of each committed transaction of a domain to the listeners of their notifiers. */
	private static final class Broker extends ResourceSetListenerImpl {
		final List<ViewListener> listeners = new CopyOnWriteArrayList<ViewListener>();

		@Override
		public boolean isPostcommitOnly() {
			return true;
		}

		@Override
		public void resourceSetChanged(ResourceSetChangeEvent event) {
			for (Object o : event.getNotifications()) {
				Notification notification = (Notification) o;
				for (ViewListener listener : listeners)
					if (listener.notifiers.contains(notification.getNotifier()))
						listener.dispatch(notification);
			}
		}
	}

	private static final Map<TransactionalEditingDomain, Broker> BROKERS = new WeakHashMap<TransactionalEditingDomain, Broker>();

	private final EditPart part;
	private final NotificationListener target;
	private final List<Notifier> notifiers = new ArrayList<Notifier>();
	private Broker broker;
	private final Adapter adapter = new AdapterImpl() {
		@Override
		public void notifyChanged(Notification notification) {
			if (broker != null && domain instanceof InternalTransactionalEditingDomain
					&& ((InternalTransactionalEditingDomain) domain).getActiveTransaction() != null)
				return;
			dispatch(notification);
		}
	};
	private TransactionalEditingDomain domain;

	ViewListener(EditPart part, NotificationListener target) {
		this.part = part;
		this.target = target;
	}

	private void dispatch(final Notification notification) {
		if (notification.isTouch())
			return;
		if (Display.getCurrent() != null || Display.getDefault() == null)
			deliver(notification);
		else
			Display.getDefault().asyncExec(() -> deliver(notification));
	}

	private void deliver(Notification notification) {
		if (part.isActive()) {
			if (notification.getNotifier() == part.getModel())
				listen();
			target.notifyChanged(notification);
		}
	}

	/** (Re)attaches to the view, its layout constraint, its styles and its element. */
	void listen() {
		stop();
		View view = (View) part.getModel();
		if (view == null)
			return;
		domain = TransactionUtil.getEditingDomain(view);
		if (domain != null) {
			synchronized (BROKERS) {
				broker = BROKERS.get(domain);
				if (broker == null) {
					broker = new Broker();
					BROKERS.put(domain, broker);
					domain.addResourceSetListener(broker);
				}
			}
			broker.listeners.add(this);
		}
		add(view);
		if (view instanceof Node)
			add(((Node) view).getLayoutConstraint());
		for (Object style : view.getStyles())
			add((Notifier) style);
		add(view.getElement());
	}

	private void add(Notifier notifier) {
		if (notifier != null && !notifiers.contains(notifier)) {
			notifier.eAdapters().add(adapter);
			notifiers.add(notifier);
		}
	}

	void stop() {
		for (Notifier notifier : notifiers)
			notifier.eAdapters().remove(adapter);
		notifiers.clear();
		if (broker != null)
			broker.listeners.remove(this);
		broker = null;
	}

	/** The domain of the view, else the one of the diagram editor that shows it. */
	static TransactionalEditingDomain getEditingDomain(EditPart part) {
		Object model = part.getModel();
		TransactionalEditingDomain domain = model instanceof EObject ? TransactionUtil.getEditingDomain((EObject) model) : null;
		if (domain == null) {
			EditPartViewer viewer = part.getViewer();
			if (viewer != null && viewer.getEditDomain() instanceof DiagramEditDomain) {
				DiagramEditor editor = (DiagramEditor) ((DiagramEditDomain) viewer.getEditDomain()).getEditorPart();
				domain = editor == null ? null : editor.getEditingDomain();
			}
		}
		return domain;
	}

	static PreferencesHint getPreferencesHint(EditPart part) {
		if (part.getRoot() instanceof IDiagramPreferenceSupport)
			return ((IDiagramPreferenceSupport) part.getRoot()).getPreferencesHint();
		return PreferencesHint.USE_DEFAULTS;
	}
}
