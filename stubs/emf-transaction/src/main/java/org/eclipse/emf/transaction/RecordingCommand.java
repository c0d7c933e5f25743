// Stand-in for EMF transaction (org.eclipse.emf.transaction.RecordingCommand): a command that records the changes its
// doExecute() makes (an EMF change description) and undoes and redoes them by applying that description.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

public abstract class RecordingCommand extends AbstractCommand {

	private final TransactionalEditingDomain domain;
	private ChangeDescription change;

	public RecordingCommand(TransactionalEditingDomain domain) {
		this(domain, null, null);
	}

	public RecordingCommand(TransactionalEditingDomain domain, String label) {
		this(domain, label, null);
	}

	public RecordingCommand(TransactionalEditingDomain domain, String label, String description) {
		super(label, description);
		this.domain = domain;
	}

	@Override
	protected boolean prepare() {
		return true;
	}

	public void execute() {
		ChangeRecorder recorder = new ChangeRecorder(domain.getResourceSet());
		try {
			doExecute();
		} finally {
			change = recorder.endRecording();
			recorder.dispose();
		}
	}

	protected abstract void doExecute();

	@Override
	public boolean canUndo() {
		return change != null;
	}

	public boolean canRedo() {
		return change != null;
	}

	public void undo() {
		change.applyAndReverse();
	}

	public void redo() {
		change.applyAndReverse();
	}

	@Override
	public void dispose() {
		super.dispose();
		change = null;
	}
}
