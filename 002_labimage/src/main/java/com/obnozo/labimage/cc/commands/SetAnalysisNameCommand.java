/*
 * Sets the name of one analysis as an undoable step: the base class runs the change in a write
 * transaction of the editing domain and records it for undo and redo.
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
 * Command that sets the name of an analysis.
 */
class SetAnalysisNameCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
private final Analysis analysis;
private final String value;

SetAnalysisNameCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		Analysis analysis, String value) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.analysis = analysis;
	this.value = value;
}
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
	// The value is stored as given; no check for null, empty or duplicate names is made here.
	analysis.setName(value);
	return CommandResult.newOKCommandResult();
}
}
