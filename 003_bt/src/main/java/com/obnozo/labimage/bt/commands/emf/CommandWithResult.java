package com.obnozo.labimage.bt.commands.emf;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A recording command whose subclass hands back what it created through getResult.
 */
public abstract class CommandWithResult extends RecordingCommand {

	public CommandWithResult(TransactionalEditingDomain domain) {
		super(domain);
	}
}
