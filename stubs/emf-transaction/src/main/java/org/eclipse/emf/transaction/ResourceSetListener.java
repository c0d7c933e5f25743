// Stand-in for EMF transaction (org.eclipse.emf.transaction.ResourceSetListener): hears of the changes of a transaction,
// before it commits (and may answer with a trigger command) and after.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.Command;

public interface ResourceSetListener {

	/** The notifications this listener wants; null for all. */
	NotificationFilter getFilter();

	Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException;

	void resourceSetChanged(ResourceSetChangeEvent event);

	boolean isAggregatePrecommitListener();

	boolean isPrecommitOnly();

	boolean isPostcommitOnly();
}
