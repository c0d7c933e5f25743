/*
 * Removes a list of analyses from the project opened in the given diagram editor as one undoable
 * step. The base class runs doExecuteWithResult inside a write transaction of the editing domain
 * and records the model changes, so undo and redo can restore them.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import datamodelCc.Analysis;
import datamodelCc.ProjectCc;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Command that removes the given analyses from the project.
 */
class RemoveAnalysesCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
/**
 * Raw list: every element must be an Analysis, or the cast in the loop of doExecuteWithResult
 * fails with a ClassCastException.
 */
private final ArrayList filteredAnalyses;
private final AnalysisDiagramEditor editor;

RemoveAnalysesCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		final ArrayList filteredAnalyses,
		final AnalysisDiagramEditor editor) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.filteredAnalyses = filteredAnalyses;
	this.editor = editor;
}
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
	// The project is fetched again for each element. An analysis that is not in the project is
	// skipped, since List.remove just returns false.
	for (Analysis a : (ArrayList<Analysis>) filteredAnalyses) {
		((ProjectCc) editor.getProject()).getAnalyses()
				.remove(a);
	}
	return CommandResult.newOKCommandResult();
}
}
