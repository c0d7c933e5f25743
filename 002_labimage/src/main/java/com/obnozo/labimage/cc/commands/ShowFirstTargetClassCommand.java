/*
 * Makes the first target class of the analysis that owns the given area ROI visible, inside the
 * editing domain's write transaction, so undo hides it again.
 */
package com.obnozo.labimage.cc.commands;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.TargetClass;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Command that makes the first target class of the ROI's analysis visible.
 */
class ShowFirstTargetClassCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
private final AreaRoiCc areaRoiCc;

ShowFirstTargetClassCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		final AreaRoiCc areaRoiCc) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.areaRoiCc = areaRoiCc;
}
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
	Analysis analysis = areaRoiCc.getAnalysis();
	// Throws IndexOutOfBoundsException when the analysis has no target class.
	TargetClass tc = (TargetClass) analysis
			.getTargetClasses().get(0);
	// The setter runs only for a hidden class; an already visible one is left untouched.
	if (!tc.isVisible())
		tc.setVisible(true);
	return CommandResult.newOKCommandResult();
}
}
