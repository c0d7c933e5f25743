/*
 * A transactional command that removes the given target classes from the analyses of the editor's
 * project. Afterwards it refreshes the classification view so the view shows the changed class
 * lists. Each class is removed from at most one analysis: the first one, in project order, whose
 * list holds it.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.classification.ClassificationView;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import datamodelCc.Analysis;
import datamodelCc.ProjectCc;
import datamodelCc.TargetClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

class RemoveTargetClassesCommand extends AbstractTransactionalCommand {

	final CommandHelper commandHelper;

	private final AnalysisDiagramEditor editor;
	private final ArrayList filtered;

	RemoveTargetClassesCommand(CommandHelper commandHelper, TransactionalEditingDomain editingDomain, String label, List affectedFiles,
			AnalysisDiagramEditor editor, ArrayList filtered) {
		super(editingDomain, label, affectedFiles);
		this.commandHelper = commandHelper;
		this.editor = editor;
		this.filtered = filtered;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		ProjectCc projectCC = (ProjectCc) editor.getProject();
		for (Iterator iterator = filtered.iterator(); iterator.hasNext();) {
			TargetClass targetClass = (TargetClass) iterator.next();
			for (Iterator iterator2 = projectCC.getAnalyses().iterator(); iterator2.hasNext();) {
				Analysis analysis = (Analysis) iterator2.next();
				if (analysis.getTargetClasses().contains(targetClass)) {
					analysis.getTargetClasses().remove(targetClass);
					// The break stops the search after the first match, so a class listed by two
					// analyses stays in the second one.
					break;
				}
			}
		}
		// The view is refreshed once, after all removals, even when no class matched.
		ClassificationView.refreshView();
		return CommandResult.newOKCommandResult();
	}

}
