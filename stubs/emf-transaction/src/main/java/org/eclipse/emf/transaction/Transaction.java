// Stand-in for EMF transaction (org.eclipse.emf.transaction.Transaction): a unit of changes to the resource set of an
// editing domain, recorded so that it can be rolled back or undone.
package org.eclipse.emf.transaction;

import java.util.Map;

import org.eclipse.emf.ecore.change.ChangeDescription;

public interface Transaction {

	/** Option (Boolean) set on the transactions that undo or redo changes. */
	String OPTION_IS_UNDO_REDO_TRANSACTION = "is_undo_redo_transaction";

	Map<?, ?> getOptions();

	/** Ends the transaction: its listeners hear of the changes; a pre-commit listener may roll it back instead. */
	void commit() throws RollbackException;

	/** Ends the transaction and reverts its changes. */
	void rollback();

	/** The changes of a committed read-write transaction. */
	ChangeDescription getChangeDescription();
}
