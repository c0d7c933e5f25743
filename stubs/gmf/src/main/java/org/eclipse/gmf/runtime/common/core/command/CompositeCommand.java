// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.core.command.CompositeCommand): runs its children in order,
// undoes them in reverse order.
package org.eclipse.gmf.runtime.common.core.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CompositeCommand extends AbstractOperation implements ICompositeCommand {

	private final List<IUndoableOperation> children = new ArrayList<IUndoableOperation>();
	private CommandResult commandResult;

	public CompositeCommand(String label) {
		super(label == null ? "" : label);
	}

	public void add(IUndoableOperation operation) {
		if (operation != null)
			children.add(operation);
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	public ICommand compose(IUndoableOperation operation) {
		add(operation);
		return this;
	}

	@Override
	public boolean canExecute() {
		for (IUndoableOperation child : children)
			if (!child.canExecute())
				return false;
		return true;
	}

	@Override
	public boolean canUndo() {
		for (IUndoableOperation child : children)
			if (!child.canUndo())
				return false;
		return true;
	}

	@Override
	public boolean canRedo() {
		for (IUndoableOperation child : children)
			if (!child.canRedo())
				return false;
		return true;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		List<Object> values = new ArrayList<Object>();
		for (IUndoableOperation child : children) {
			IStatus status = child.execute(monitor, info);
			if (child instanceof ICommand && ((ICommand) child).getCommandResult() != null) {
				Object value = ((ICommand) child).getCommandResult().getReturnValue();
				if (value != null)
					values.add(value);
			}
			// On an ERROR or CANCEL status this stub stops and leaves the children already run in
			// place, unlike GMF, which undoes them before returning.
			if (status.getSeverity() >= IStatus.ERROR) {
				commandResult = new CommandResult(status, values);
				return status;
			}
		}
		commandResult = CommandResult.newOKCommandResult(values.size() == 1 ? values.get(0) : values);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Child statuses are dropped and OK always comes back, where GMF combines them.
		for (int i = children.size() - 1; i >= 0; i--)
			children.get(i).undo(monitor, info);
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (IUndoableOperation child : children)
			child.redo(monitor, info);
		return Status.OK_STATUS;
	}

	public CommandResult getCommandResult() {
		return commandResult;
	}
}
