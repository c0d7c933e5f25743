/*
 * A transactional command that takes each given macro command out of the command list of every
 * analysis in the editor's project that holds it. The outer loop runs over the commands to remove
 * and the inner loop over all analyses. A command shared by several analyses is therefore removed
 * from each of them. The command leaves the editor's figures alone and always returns an OK
 * result.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import datamodelCc.Analysis;
import datamodelCc.ProjectCc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import macro.Command;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

class RemoveAnalysisCommandsCommand extends AbstractTransactionalCommand {

	final CommandHelper commandHelper;

	private final AnalysisDiagramEditor editor;

	private final ArrayList commandsToRemove;

	RemoveAnalysisCommandsCommand(CommandHelper commandHelper, TransactionalEditingDomain editingDomain, String label, List affectedFiles,
			ArrayList commandsToRemove, AnalysisDiagramEditor editor) {
		super(editingDomain, label, affectedFiles);
		this.commandHelper = commandHelper;
		this.commandsToRemove = commandsToRemove;
		this.editor = editor;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (Iterator iterator = commandsToRemove.iterator(); iterator.hasNext();) {
			Command command = (Command) iterator.next();
			// The project is fetched again for each command, and it must be a ProjectCc or the
			// cast throws ClassCastException.
			ProjectCc projectCC = (ProjectCc) editor.getProject();
			for (Iterator iterator2 = projectCC.getAnalyses().iterator(); iterator2.hasNext();) {
				Analysis analysis = (Analysis) iterator2.next();
				if (analysis.getCommands().contains(command)) {
					analysis.getCommands().remove(command);
				}
			}
		}
		return CommandResult.newOKCommandResult();
	}
}
