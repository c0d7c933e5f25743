// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.core.command.AbstractCommand): an ICommand without a transaction.
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public abstract class AbstractCommand extends AbstractOperation implements ICommand {

	private CommandResult commandResult;

	public AbstractCommand(String label) {
		super(label == null ? "" : label);
	}

	protected abstract CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	protected abstract IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	protected abstract IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// A null result from doExecuteWithResult throws NullPointerException here, unlike GMF,
		// which then answers OK; a null monitor also reaches the subclass unchanged.
		commandResult = doExecuteWithResult(monitor, info);
		return commandResult.getStatus();
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return doUndo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return doRedo(monitor, info);
	}

	public CommandResult getCommandResult() {
		return commandResult;
	}

	public ICommand compose(IUndoableOperation operation) {
		CompositeCommand composite = new CompositeCommand(getLabel());
		composite.add(this);
		composite.add(operation);
		return composite;
	}
}
