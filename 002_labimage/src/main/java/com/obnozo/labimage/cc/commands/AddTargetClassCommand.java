package com.obnozo.labimage.cc.commands;

import datamodelCc.Analysis;
import datamodelCc.TargetClass;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Command to add a new target class to an analysis.
 */
class AddTargetClassCommand extends AbstractTransactionalCommand {
	
	// The analysis, to which the target class is added
	final private Analysis analysis;
	
	// The target class
	final private TargetClass targetClass;

	final CommandHelper commandHelper;
	
	/**
	 * Instantiates a new command to add a target class.
	 * @param analysis The analysis, to which the target class is added
	 * @param targetClass The target class
	 */
	AddTargetClassCommand(CommandHelper commandHelper, TransactionalEditingDomain editingDomain, String label, List aff, Analysis analysis, TargetClass targetClass) {
		super(editingDomain, label, aff);
		this.commandHelper = commandHelper;
		this.analysis=analysis;
		this.targetClass=targetClass;
	}
	
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		// add the target class
		this.analysis.getTargetClasses().add(this.targetClass);
		
		return CommandResult.newOKCommandResult();
	}
}
