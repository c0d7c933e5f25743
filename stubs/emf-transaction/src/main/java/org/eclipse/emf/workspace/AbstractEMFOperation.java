// Stand-in for EMF workspace (org.eclipse.emf.workspace.AbstractEMFOperation): an undoable operation that changes the
// model in a read-write transaction of its editing domain; the transaction's recorded changes undo and redo it.
package org.eclipse.emf.workspace;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionImpl;
import org.eclipse.emf.workspace.impl.EMFOperationTransaction;

public abstract class AbstractEMFOperation extends AbstractOperation {

	private static final Map<?, ?> UNDO_REDO_OPTIONS = Collections.singletonMap(Transaction.OPTION_IS_UNDO_REDO_TRANSACTION, Boolean.TRUE);

	private final TransactionalEditingDomain domain;
	private ChangeDescription change;

	public AbstractEMFOperation(TransactionalEditingDomain domain, String label) {
		super(label);
		this.domain = domain;
	}

	public TransactionalEditingDomain getEditingDomain() {
		return domain;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		TransactionImpl transaction = start(new EMFOperationTransaction(null, domain, null));
		IStatus status;
		try {
			status = doExecute(monitor == null ? new NullProgressMonitor() : monitor, info);
		} catch (ExecutionException | RuntimeException e) {
			transaction.rollback();
			throw e;
		}
		return end(transaction, status, true);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		TransactionImpl transaction = start(new TransactionImpl(domain, false, UNDO_REDO_OPTIONS));
		IStatus status;
		try {
			status = doUndo(monitor == null ? new NullProgressMonitor() : monitor, info);
		} catch (ExecutionException | RuntimeException e) {
			transaction.rollback();
			throw e;
		}
		return end(transaction, status, false);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		TransactionImpl transaction = start(new TransactionImpl(domain, false, UNDO_REDO_OPTIONS));
		IStatus status;
		try {
			status = doRedo(monitor == null ? new NullProgressMonitor() : monitor, info);
		} catch (ExecutionException | RuntimeException e) {
			transaction.rollback();
			throw e;
		}
		return end(transaction, status, false);
	}

	private TransactionImpl start(TransactionImpl transaction) throws ExecutionException {
		try {
			transaction.start();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ExecutionException(e.getMessage(), e);
		}
		return transaction;
	}

	/** Commits the transaction unless the status is an error or a cancel, else rolls it back. */
	private IStatus end(TransactionImpl transaction, IStatus status, boolean keepChange) {
		if (status == null)
			status = Status.OK_STATUS;
		if (status.getSeverity() >= IStatus.ERROR || status.getSeverity() == IStatus.CANCEL) {
			transaction.rollback();
			return status;
		}
		try {
			transaction.commit();
		} catch (RollbackException e) {
			return e.getStatus();
		}
		if (keepChange)
			change = transaction.getChangeDescription();
		return status;
	}

	protected abstract IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (change != null)
			change.applyAndReverse();
		return Status.OK_STATUS;
	}

	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (change != null)
			change.applyAndReverse();
		return Status.OK_STATUS;
	}

	@Override
	public void dispose() {
		super.dispose();
		change = null;
	}
}
