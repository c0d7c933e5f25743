// Stand-in for EMF transaction (org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain): what the
// transactions and command stacks need of their editing domain.
package org.eclipse.emf.transaction.impl;

import java.util.Map;

import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public interface InternalTransactionalEditingDomain extends TransactionalEditingDomain {

	/** The transaction open on this domain (the innermost one), or null. */
	Transaction getActiveTransaction();

	/** Opens a transaction on this domain. */
	Transaction startTransaction(boolean readOnly, Map<?, ?> options) throws InterruptedException;

	/** Waits until no other thread has a transaction open, then makes the given one active; answers the one it nests in. */
	Transaction activate(Transaction transaction) throws InterruptedException;

	/** Makes the transaction's parent active again. */
	void deactivate(Transaction transaction, Transaction parent);

	/** Hands the changes of a root transaction to the pre-commit listeners and runs their trigger commands. */
	void precommit(TransactionImpl transaction) throws RollbackException;

	/** Hands the changes of a committed root transaction to the post-commit listeners. */
	void postcommit(TransactionImpl transaction);
}
