/*
 * Listens on a resource set and switches on modification tracking for each resource the filter
 * accepts. createEditingDomain restricts the filter to additions to the set's resource list, so
 * every new resource has its modified flag updated by later edits.
 */
package com.obnozo.labimage.core.diagram.document;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.NotificationFilter;

class ResourceTrackingAdapter implements Adapter {

	final DiagramDocumentProvider provider;

	private Notifier theTarget;

	private final NotificationFilter filter;

	@SuppressWarnings("unused")
	public void setTarget(Notifier newTarget) {
		theTarget = newTarget;
	}

	@SuppressWarnings("unused")
	public boolean isAdapterForType(Object type) {
		return false;
	}

	public Notifier getTarget() {
		return theTarget;
	}

	public void notifyChanged(Notification notification) {
		if (filter.matches(notification)) {
			// The new value is checked as well, since a matching notification is not itself proof
			// that a Resource was added.
			Object newValue = notification.getNewValue();
			if (newValue instanceof Resource) {
				((Resource) newValue).setTrackingModification(true);
			}
		}
	}

	ResourceTrackingAdapter(DiagramDocumentProvider diagramDocumentProvider,
			NotificationFilter filter) {
		provider = diagramDocumentProvider;
		this.filter = filter;
	}

}
