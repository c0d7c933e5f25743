/*
 * Empties the list of macro commands kept on an analysis. It runs as a transactional command, so
 * the removal happens inside the editing domain and the superclass can undo it.
 */
package com.obnozo.labimage.cc.commands;

import datamodelCc.Analysis;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Command that clears the macro commands of an analysis.
 */
class ClearMacroCommandsCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
private final Analysis analysis;

ClearMacroCommandsCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		Analysis analysis) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.analysis = analysis;
}
/**
 * An analysis with no commands is left as it is, and the result is OK either way.
 */
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
	// Reset all macro commands.
	analysis.getCommands().clear();
	return CommandResult.newOKCommandResult();
}
}
