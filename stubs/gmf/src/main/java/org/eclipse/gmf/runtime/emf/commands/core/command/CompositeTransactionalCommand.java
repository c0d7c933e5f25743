// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand): runs its
// children in one transaction of the editing domain (served CompositeEMFOperation).
package org.eclipse.gmf.runtime.emf.commands.core.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.CompositeEMFOperation;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.core.command.ICompositeCommand;

public class CompositeTransactionalCommand extends CompositeEMFOperation implements ICompositeCommand {

	public CompositeTransactionalCommand(TransactionalEditingDomain domain, String label) {
		super(domain, label == null ? "" : label);
	}

	public ICommand compose(IUndoableOperation operation) {
		if (operation != null)
			add(operation);
		return this;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/** The return values of the children that have one: the single value, or a list of them. */
	public CommandResult getCommandResult() {
		List<Object> values = new ArrayList<Object>();
		for (Iterator<?> it = iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof ICommand && ((ICommand) child).getCommandResult() != null
					&& ((ICommand) child).getCommandResult().getReturnValue() != null)
				values.add(((ICommand) child).getCommandResult().getReturnValue());
		}
		return CommandResult.newOKCommandResult(values.size() == 1 ? values.get(0) : values);
	}
}
