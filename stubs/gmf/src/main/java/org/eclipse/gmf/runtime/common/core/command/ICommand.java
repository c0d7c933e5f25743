// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.core.command.ICommand): an undoable operation with a result.
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.operations.IUndoableOperation;

public interface ICommand extends IUndoableOperation {

	CommandResult getCommandResult();

	/** A command that runs this command and then the given operation. */
	ICommand compose(IUndoableOperation operation);
}
