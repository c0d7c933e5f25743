/*
 * Removes the manually assigned figure entry ids from each given area ROI within one transaction,
 * so the whole reset is undone as one step.
 */
package com.obnozo.labimage.cc.commands;

import datamodelCc.AreaRoiCc;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Command that clears the manually classified figure entries of the given ROIs.
 */
class ClearManualFigureEntriesCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
/**
 * A raw list that must hold only AreaRoiCc objects. The loop casts each element, so any other
 * element type fails with a ClassCastException during execution.
 */
private final ArrayList areaRoisCCs;

ClearManualFigureEntriesCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		final ArrayList areaRoisCCs) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.areaRoisCCs = areaRoisCCs;

}
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
	for (AreaRoiCc a : (ArrayList<AreaRoiCc>)areaRoisCCs) {
		a.getManuallyFigureEntryIds().clear();
	}
	// With an empty list nothing changes and the result is still OK.
	return CommandResult.newOKCommandResult();
}
}
