// Stand-in for EMF workspace (org.eclipse.emf.workspace.CompositeEMFOperation): runs its child operations in order in one
// transaction; undo undoes them in reverse order, redo redoes them in order.
package org.eclipse.emf.workspace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CompositeEMFOperation extends AbstractEMFOperation {

	private final List<IUndoableOperation> children = new ArrayList<IUndoableOperation>();

	public CompositeEMFOperation(TransactionalEditingDomain domain, String label) {
		super(domain, label);
	}

	public void add(IUndoableOperation operation) {
		children.add(operation);
	}

	public int size() {
		return children.size();
	}

	public Iterator<IUndoableOperation> iterator() {
		return children.iterator();
	}

	@Override
	public boolean canExecute() {
		for (IUndoableOperation child : children)
			if (!child.canExecute())
				return false;
		return true;
	}

	@Override
	protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (IUndoableOperation child : children) {
			IStatus status = child.execute(monitor, info);
			if (status != null && status.getSeverity() >= IStatus.ERROR)
				return status;
		}
		return Status.OK_STATUS;
	}

	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (ListIterator<IUndoableOperation> it = children.listIterator(children.size()); it.hasPrevious();) {
			IStatus status = it.previous().undo(monitor, info);
			if (status != null && status.getSeverity() >= IStatus.ERROR)
				return status;
		}
		return Status.OK_STATUS;
	}

	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (IUndoableOperation child : children) {
			IStatus status = child.redo(monitor, info);
			if (status != null && status.getSeverity() >= IStatus.ERROR)
				return status;
		}
		return Status.OK_STATUS;
	}

	@Override
	public void dispose() {
		for (IUndoableOperation child : children)
			child.dispose();
		super.dispose();
	}
}
