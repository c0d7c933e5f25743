package com.obnozo.labimage.cc.commands;

import datamodelCc.Analysis;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Command that stores a GUI command as macro command of an analysis.
 */
class RecordMacroCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
private final ExecutionEvent event;
private final Analysis analysis;
private final String commandId;

RecordMacroCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		String commandId, Analysis analysis,
		ExecutionEvent event) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.commandId = commandId;
	this.analysis = analysis;
	this.event = event;
}
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
	// Resolve command.
	org.eclipse.core.commands.Command command = CcHelper
			.getCommandHandlerMarkerCommand(this.commandId);
	EList<macro.Command> commandList = analysis.getCommands();

	// If a handler command is found for the id, the first entry of the
	// list is replaced by the new command.
	boolean addNewCommand = true;
	for (Iterator<macro.Command> iter = commandList.iterator(); iter.hasNext();) {
		macro.Command c = iter.next();
		if (CcHelper.getCommandHandlerMarker2Command(this.commandId) != null) {
			// Save command at index of other command.
			int oldIndex = commandList.indexOf(c);
			commandList.remove(oldIndex);

			// Add model command.
			commandList.add(oldIndex, CcHelper
					.toCommandModel(command, event));
			addNewCommand = false;
			break;
		}
	}

	// If there was no update then append new command.
	if (addNewCommand) {
		commandList.add(CcHelper.toCommandModel(command, event));
	}
	return CommandResult.newOKCommandResult();
}
}
