/*
 * A transactional command that takes the target classes of the given ROIs and removes each one
 * from the class list of every ROI's analysis in the project, except where it stands first. It
 * also makes each analysis's first class visible. Progress goes to the shared monitor, which is
 * used here without a null check, as one block of 100 units.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;

import datamodelCc.AreaRoiCc;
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

class ResetTargetClassesCommand extends AbstractTransactionalCommand {

	final CommandHelper commandHelper;

	
	private final IProgressMonitor globalMonitor;

	private final ArrayList areaRois;
	
	private final AnalysisDiagramEditor editor;

	ResetTargetClassesCommand(CommandHelper commandHelper, TransactionalEditingDomain editingDomain, String label, List affectedFiles, IProgressMonitor globalMonitor, ArrayList areaRois,
			AnalysisDiagramEditor editor) {
		super(editingDomain, label, affectedFiles);
		this.commandHelper = commandHelper;
		this.globalMonitor = globalMonitor;
		this.areaRois = areaRois;
		this.editor = editor;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		globalMonitor.subTask(Messages.CommandHelper_22);

		ArrayList selectedTargetClasses = CcHelper.getTargetClassesOfRois(areaRois);
		for (Iterator it = selectedTargetClasses.iterator(); it.hasNext();) {
			TargetClass targetClass = (TargetClass) it.next();
			for (Iterator iterator = ((ProjectCc)editor.getProject()).getAreaRoiCCs().iterator(); iterator.hasNext();) {
				AreaRoiCc nextRoi = (AreaRoiCc) iterator.next();
				// indexOf returns -1 when the class is absent and 0 for the first entry, so only
				// positions 1 and up are removed. For example, with the list [A, B, C] and class
				// B, B goes and A stays.
				if(nextRoi.getAnalysis().getTargetClasses().indexOf(targetClass) > 0)
					nextRoi.getAnalysis().getTargetClasses().remove(targetClass);
				// This runs for every ROI on each pass and needs every analysis to keep at least
				// one class, or get(0) throws.
				nextRoi.getAnalysis().getTargetClasses().get(0).setVisible(true);
			}
		}
		globalMonitor.worked(100);
		return CommandResult.newOKCommandResult();
	}
}
