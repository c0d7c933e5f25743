// Stand-in for EMF workspace (org.eclipse.emf.workspace.impl.WorkspaceCommandStackImpl): a command stack that executes each
// command as an operation on an operation history, in its default undo context and in a transaction of its editing
// domain; undo, redo and the stack's state follow the history in that context.
package org.eclipse.emf.workspace.impl;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionImpl;
import org.eclipse.emf.workspace.IWorkspaceCommandStack;

public class WorkspaceCommandStackImpl extends BasicCommandStack implements IWorkspaceCommandStack {

	private static final Map<?, ?> UNDO_REDO_OPTIONS = Collections.singletonMap(Transaction.OPTION_IS_UNDO_REDO_TRANSACTION, Boolean.TRUE);

	private final IOperationHistory history;
	private final IUndoContext defaultContext = new ObjectUndoContext(this);
	private InternalTransactionalEditingDomain domain;
	private IUndoableOperation savedOperation;
	private final IOperationHistoryListener historyListener = new IOperationHistoryListener() {
		public void historyNotification(OperationHistoryEvent event) {
			switch (event.getEventType()) {
			case OperationHistoryEvent.DONE:
			case OperationHistoryEvent.UNDONE:
			case OperationHistoryEvent.REDONE:
			case OperationHistoryEvent.OPERATION_REMOVED:
				if (event.getOperation().hasContext(defaultContext))
					notifyListeners();
				break;
			default:
			}
		}
	};

	public WorkspaceCommandStackImpl(IOperationHistory history) {
		this.history = history;
		history.addOperationHistoryListener(historyListener);
	}

	public IOperationHistory getOperationHistory() {
		return history;
	}

	public IUndoContext getDefaultUndoContext() {
		return defaultContext;
	}

	public void setEditingDomain(InternalTransactionalEditingDomain domain) {
		this.domain = domain;
	}

	@Override
	public void execute(Command command) {
		try {
			execute(command, null);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RollbackException e) {
			handleError(e);
		}
	}

	public void execute(Command command, Map<?, ?> options) throws InterruptedException, RollbackException {
		if (command == null || !command.canExecute()) {
			if (command != null)
				command.dispose();
			return;
		}
		CommandOperation operation = new CommandOperation(command, options);
		// Only the default undo context is added here; the EMF workspace stack also tags each
		// operation with an undo context for every resource the command changes, which this stub
		// never does, so undo and redo here follow only the stack's own context.
		operation.addContext(defaultContext);
		try {
			history.execute(operation, new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			handleError(e);
		}
		if (operation.rollback != null)
			throw operation.rollback;
	}

	@Override
	public boolean canUndo() {
		return history.canUndo(defaultContext);
	}

	@Override
	public boolean canRedo() {
		return history.canRedo(defaultContext);
	}

	@Override
	public void undo() {
		try {
			history.undo(defaultContext, new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			handleError(e);
		}
	}

	@Override
	public void redo() {
		try {
			history.redo(defaultContext, new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			handleError(e);
		}
	}

	@Override
	public Command getUndoCommand() {
		IUndoableOperation operation = history.getUndoOperation(defaultContext);
		return operation instanceof CommandOperation ? ((CommandOperation) operation).command : null;
	}

	@Override
	public Command getRedoCommand() {
		IUndoableOperation operation = history.getRedoOperation(defaultContext);
		return operation instanceof CommandOperation ? ((CommandOperation) operation).command : null;
	}

	@Override
	public void flush() {
		history.dispose(defaultContext, true, true, true);
		savedOperation = null;
	}

	@Override
	public void saveIsDone() {
		savedOperation = history.getUndoOperation(defaultContext);
	}

	@Override
	public boolean isSaveNeeded() {
		return history.getUndoOperation(defaultContext) != savedOperation;
	}

	public void dispose() {
		history.removeOperationHistoryListener(historyListener);
	}

	/** Runs a command in a transaction (undo and redo in transactions too), as an operation of the history. */
	private final class CommandOperation extends AbstractOperation {
		final Command command;
		final Map<?, ?> options;
		RollbackException rollback;

		CommandOperation(Command command, Map<?, ?> options) {
			super(command.getLabel() == null ? "" : command.getLabel());
			this.command = command;
			this.options = options;
		}

		@Override
		public boolean canUndo() {
			return command.canUndo();
		}

		@Override
		public boolean canRedo() {
			return !(command instanceof RecordingCommand) || ((RecordingCommand) command).canRedo();
		}

		@Override
		public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			return run(new EMFOperationTransaction(command, domain, options), 0);
		}

		@Override
		public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			return run(new TransactionImpl(domain, false, UNDO_REDO_OPTIONS), 1);
		}

		@Override
		public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
			return run(new TransactionImpl(domain, false, UNDO_REDO_OPTIONS), 2);
		}

		private IStatus run(TransactionImpl transaction, int what) throws ExecutionException {
			try {
				transaction.start();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ExecutionException(e.getMessage(), e);
			}
			try {
				if (what == 0)
					command.execute();
				else if (what == 1)
					command.undo();
				else
					command.redo();
			} catch (RuntimeException e) {
				transaction.rollback();
				throw new ExecutionException(e.getMessage(), e);
			}
			mostRecentCommand = command;
			try {
				transaction.commit();
			} catch (RollbackException e) {
				rollback = e;
				mostRecentCommand = null;
				return e.getStatus();
			}
			return Status.OK_STATUS;
		}

		@Override
		public void dispose() {
			command.dispose();
		}
	}
}
