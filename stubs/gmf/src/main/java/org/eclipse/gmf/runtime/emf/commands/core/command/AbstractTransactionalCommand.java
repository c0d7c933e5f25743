// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand): a command
// that changes the model in a transaction of its editing domain (the served AbstractEMFOperation records the changes for undo).
package org.eclipse.gmf.runtime.emf.commands.core.command;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public abstract class AbstractTransactionalCommand extends AbstractEMFOperation implements ICommand {

	private CommandResult commandResult;

	/**
	 * The affectedFiles list is ignored in this stub; GMF keeps it as the files the command
	 * reports as affected.
	 */
	public AbstractTransactionalCommand(TransactionalEditingDomain domain, String label, @SuppressWarnings("rawtypes") List affectedFiles) {
		super(domain, label == null ? "" : label);
	}

	protected abstract CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException;

	@Override
	protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		commandResult = doExecuteWithResult(monitor, info);
		if (commandResult == null)
			commandResult = CommandResult.newOKCommandResult();
		return commandResult.getStatus();
	}

	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return super.doUndo(monitor, info);
	}

	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return super.doRedo(monitor, info);
	}

	public CommandResult getCommandResult() {
		return commandResult;
	}

	protected void setResult(CommandResult result) {
		commandResult = result;
	}

	public ICommand compose(IUndoableOperation operation) {
		CompositeTransactionalCommand composite = new CompositeTransactionalCommand(getEditingDomain(), getLabel());
		composite.compose(this);
		composite.compose(operation);
		return composite;
	}
}
