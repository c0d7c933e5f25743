// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.parts): a GEF command stack that runs the commands on the workbench operation
// history in the undo context of the diagram editor (the one of its editing domain), so that diagram commands and the
// model commands of the editing domain are undone and redone together.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;

public class DiagramCommandStack extends CommandStack {

	private final IDiagramEditDomain editDomain;
	private IUndoContext ownContext;
	private final IOperationHistoryListener historyListener = new IOperationHistoryListener() {
		public void historyNotification(OperationHistoryEvent event) {
			if (event.getOperation() != null && event.getOperation().hasContext(getUndoContext()))
				notifyListeners();
		}
	};

	public DiagramCommandStack(IDiagramEditDomain editDomain) {
		this.editDomain = editDomain;
		getOperationHistory().addOperationHistoryListener(historyListener);
	}

	protected IOperationHistory getOperationHistory() {
		return OperationHistoryFactory.getOperationHistory();
	}

	/** The undo context of the editor of the edit domain, else one of this stack. */
	protected IUndoContext getUndoContext() {
		if (editDomain instanceof DiagramEditDomain && ((DiagramEditDomain) editDomain).getEditorPart() instanceof DiagramEditor) {
			IUndoContext context = ((DiagramEditor) ((DiagramEditDomain) editDomain).getEditorPart()).getUndoContext();
			if (context != null)
				return context;
		}
		if (ownContext == null)
			ownContext = new ObjectUndoContext(this);
		return ownContext;
	}

	@Override
	public void execute(Command command) {
		if (command == null || !command.canExecute())
			return;
		ICommand operation = command instanceof ICommandProxy ? ((ICommandProxy) command).getICommand() : new CommandProxy(command);
		operation.addContext(getUndoContext());
		try {
			getOperationHistory().execute(operation, new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			// Failures are thrown to the caller as an IllegalStateException, whereas GMF's stack
			// logs them and returns.
			throw new IllegalStateException(e);
		}
		notifyListeners();
	}

	@Override
	public boolean canUndo() {
		return getOperationHistory().canUndo(getUndoContext());
	}

	@Override
	public boolean canRedo() {
		return getOperationHistory().canRedo(getUndoContext());
	}

	@Override
	public void undo() {
		try {
			getOperationHistory().undo(getUndoContext(), new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
		notifyListeners();
	}

	@Override
	public void redo() {
		try {
			getOperationHistory().redo(getUndoContext(), new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
		notifyListeners();
	}

	@Override
	public Command getUndoCommand() {
		IUndoableOperation operation = getOperationHistory().getUndoOperation(getUndoContext());
		return operation == null ? null : new Command(operation.getLabel()) {
		};
	}

	@Override
	public Command getRedoCommand() {
		IUndoableOperation operation = getOperationHistory().getRedoOperation(getUndoContext());
		return operation == null ? null : new Command(operation.getLabel()) {
		};
	}

	@Override
	public void flush() {
		getOperationHistory().dispose(getUndoContext(), true, true, false);
		super.flush();
	}

	@Override
	public void dispose() {
		getOperationHistory().removeOperationHistoryListener(historyListener);
		super.dispose();
	}

	/** The return values of the GMF commands in a GEF command (a proxy or a compound of them). */
	@SuppressWarnings("rawtypes")
	public static Collection getReturnValues(Command command) {
		List<Object> values = new ArrayList<Object>();
		collect(command, values);
		return values;
	}

	private static void collect(Command command, List<Object> values) {
		if (command instanceof CompoundCommand) {
			for (Object child : ((CompoundCommand) command).getCommands())
				collect((Command) child, values);
		} else if (command instanceof ICommandProxy) {
			ICommand icommand = ((ICommandProxy) command).getICommand();
			Object value = icommand.getCommandResult() == null ? null : icommand.getCommandResult().getReturnValue();
			if (value instanceof Collection)
				values.addAll((Collection<?>) value);
			else if (value != null)
				values.add(value);
		}
	}
}
