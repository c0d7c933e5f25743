// Stand-in for EMF workspace (org.eclipse.emf.workspace.IWorkspaceCommandStack): a transactional command stack that
// executes its commands as operations on an operation history, in its own undo context.
package org.eclipse.emf.workspace;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.emf.transaction.TransactionalCommandStack;

public interface IWorkspaceCommandStack extends TransactionalCommandStack {

	IOperationHistory getOperationHistory();

	IUndoContext getDefaultUndoContext();
}
