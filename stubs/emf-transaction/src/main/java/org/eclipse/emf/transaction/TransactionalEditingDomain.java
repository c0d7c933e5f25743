// Stand-in for EMF transaction (org.eclipse.emf.transaction.TransactionalEditingDomain): an editing domain whose model
// changes run in transactions; listeners hear of the changes of each transaction when it commits.
package org.eclipse.emf.transaction;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;

public interface TransactionalEditingDomain extends EditingDomain {

	String getID();

	void setID(String id);

	void addResourceSetListener(ResourceSetListener listener);

	void removeResourceSetListener(ResourceSetListener listener);

	/** Runs the runnable in a read-only transaction, exclusive of the transactions of other threads. */
	Object runExclusive(Runnable read) throws InterruptedException;

	void dispose();

	/** Makes editing domains and finds the one of a resource set. */
	interface Factory {

		TransactionalEditingDomain createEditingDomain();

		TransactionalEditingDomain getEditingDomain(ResourceSet rset);
	}
}
