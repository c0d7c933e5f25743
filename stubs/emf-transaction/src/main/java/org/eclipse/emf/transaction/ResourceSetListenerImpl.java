// Stand-in for EMF transaction (org.eclipse.emf.transaction.ResourceSetListenerImpl): a listener that does nothing until
// a subclass overrides what it needs.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.Command;

public class ResourceSetListenerImpl implements ResourceSetListener {

	public NotificationFilter getFilter() {
		return NotificationFilter.NOT_TOUCH;
	}

	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
		return null;
	}

	public void resourceSetChanged(ResourceSetChangeEvent event) {
	}

	public boolean isAggregatePrecommitListener() {
		return false;
	}

	public boolean isPrecommitOnly() {
		return false;
	}

	public boolean isPostcommitOnly() {
		return false;
	}
}
