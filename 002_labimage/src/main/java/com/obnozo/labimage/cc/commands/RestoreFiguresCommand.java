/*
 * A transactional command that puts saved figure objects back onto their area ROI edit parts in
 * the editor. The map it is given holds, for each edit part, the list of objects to add, and
 * execution hands each pair to the editor. Undo and redo let the base class revert or reapply the
 * model changes. They then run the helper's runWithProgress for every ROI part in the map.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

class RestoreFiguresCommand extends AbstractTransactionalCommand {

	final CommandHelper commandHelper;

	private final AnalysisDiagramEditor editor;
	
	/**
	 * Keys must be AreaRoiCcEditPart instances and values ArrayLists of figure objects, or the
	 * casts below fail.
	 */
	private final HashMap figures;
	
	RestoreFiguresCommand(CommandHelper commandHelper, TransactionalEditingDomain editingDomain, String label, List affectedFiles, HashMap figures,
			AnalysisDiagramEditor editor) {
		super(editingDomain, label, affectedFiles);
		this.commandHelper = commandHelper;
		this.figures = figures;
		this.editor = editor;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (Iterator it = figures.keySet().iterator(); it.hasNext();) {
			AreaRoiCcEditPart areaRoiPart = (AreaRoiCcEditPart) it.next();
			// Parts are visited in the HashMap's key order, which is not fixed, so the editor may
			// receive them in any order.
			editor.addObjects(areaRoiPart, (ArrayList)figures.get(areaRoiPart));
		}
		return CommandResult.newOKCommandResult();
	}

	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IStatus status = super.doUndo(monitor, info);
		// The helper runs only after the base undo returns, once per ROI part.
		for (Iterator it = figures.keySet().iterator(); it.hasNext();) {
			AreaRoiCcEditPart areaRoiPart = (AreaRoiCcEditPart) it.next();
			commandHelper.runWithProgress(editor, areaRoiPart);
		}
		return status;
	}

	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IStatus status = super.doRedo(monitor, info);
		for (Iterator it = figures.keySet().iterator(); it.hasNext();) {
			AreaRoiCcEditPart areaRoiPart = (AreaRoiCcEditPart) it.next();
			commandHelper.runWithProgress(editor, areaRoiPart);
		}
		return status;
	}
}
