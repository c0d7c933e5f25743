/*
 * An undoable transactional command that clears the image of one area ROI. It removes the ROI's
 * figures from the editor, sets its ROI image to null, reports progress and writes an action log
 * entry. Undo and redo first let the base class revert or reapply the recorded model changes. Then
 * they hand the same editor and ROI part to the helper's runWithProgress.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;

import datamodelCc.AreaRoiCc;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.osgi.util.NLS;

class DeleteAreaRoiCommand extends AbstractTransactionalCommand {

	final CommandHelper commandHelper;

	/**
	 * Optional progress monitor shared with the caller; when it is null, no sub-task or work is
	 * reported.
	 */
	private final IProgressMonitor globalMonitor;

	private final AreaRoiCcEditPart nodeEditPartRoi;

	private final AnalysisDiagramEditor editor;

	private final static String errorMessage = "";

	DeleteAreaRoiCommand(CommandHelper commandHelper, TransactionalEditingDomain editingDomain, String label, List affectedFiles, AreaRoiCcEditPart nodeEditPartRoi,
			IProgressMonitor globalMonitor, AnalysisDiagramEditor editor) {
		super(editingDomain, label, affectedFiles);
		this.commandHelper = commandHelper;
		this.nodeEditPartRoi = nodeEditPartRoi;
		this.globalMonitor = globalMonitor;
		this.editor = editor;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		AreaRoiCc testClearImageCC = CcHelper.getAreaRoiOfPart((NodeEditPart) nodeEditPartRoi);
		if (globalMonitor != null)
			globalMonitor.subTask(NLS.bind(Messages.CommandHelper_20, testClearImageCC.getName()));
		if (nodeEditPartRoi == null) {
			// A missing edit part ends the command with an error result, before the editor or the
			// model is touched.
			return CommandResult.newErrorCommandResult(errorMessage);
		}

		// delete figures
		editor.removeFigure(nodeEditPartRoi);

		testClearImageCC.setRoiImageCC(null);
		if (globalMonitor != null)
			globalMonitor.worked(5);
		// The log entry carries the ROI's name and its coordinates, formatted by the helper, as
		// the detail text.
		CommandHelper.logger.glpAction(16, Messages.GlpLogCCElementType_target, testClearImageCC.getName(),
				Messages.CommandHandlerDeleteAllTargetAreaCC_0, new String[]{Messages.GlpLogCCElement_coordinates + CcHelper
						.formatCoordinates(testClearImageCC.getCoordinates())});
		return CommandResult.newOKCommandResult();
	}

	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The base undo restores the model first; only after that does the helper run on the ROI
		// part.
		IStatus status = super.doUndo(monitor, info);
		commandHelper.runWithProgress(editor, nodeEditPartRoi);
		return status;
	}

	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IStatus status = super.doRedo(monitor, info);
		commandHelper.runWithProgress(editor, nodeEditPartRoi);
		return status;
	}
}
