// Stand-in for EMF transaction (org.eclipse.emf.transaction.impl.TransactionalCommandStackImpl): a basic command stack that
// executes, undoes and redoes each command in a transaction of its editing domain.
package org.eclipse.emf.transaction.impl;

import java.util.Collections;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalCommandStack;

public class TransactionalCommandStackImpl extends BasicCommandStack implements TransactionalCommandStack {

	static final Map<?, ?> UNDO_REDO_OPTIONS = Collections.singletonMap(Transaction.OPTION_IS_UNDO_REDO_TRANSACTION, Boolean.TRUE);

	private InternalTransactionalEditingDomain domain;

	public TransactionalCommandStackImpl() {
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
			super.execute(command);
			return;
		}
		EMFCommandTransaction transaction = new EMFCommandTransaction(command, domain, options);
		transaction.start();
		super.execute(command);
		if (top < 0 || commandList.get(top) != command) {
			// the command failed: the stack did not take it
			transaction.rollback();
			return;
		}
		try {
			transaction.commit();
		} catch (RollbackException e) {
			commandList.remove(top--);
			mostRecentCommand = null;
			notifyListeners();
			throw e;
		}
	}

	@Override
	public boolean canRedo() {
		Command command = getRedoCommand();
		return super.canRedo() && !(command instanceof RecordingCommand && !((RecordingCommand) command).canRedo());
	}

	@Override
	public void undo() {
		if (canUndo())
			runUndoRedo(true);
	}

	@Override
	public void redo() {
		if (canRedo())
			runUndoRedo(false);
	}

	private void runUndoRedo(boolean undo) {
		try {
			Transaction transaction = domain.startTransaction(false, UNDO_REDO_OPTIONS);
			if (undo)
				super.undo();
			else
				super.redo();
			transaction.commit();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RollbackException e) {
			handleError(e);
		}
	}

	public void dispose() {
		flush();
	}
}
