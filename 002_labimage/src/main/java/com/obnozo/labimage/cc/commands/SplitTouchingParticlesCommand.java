package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.segmentation.AreaSegmentation;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.osgi.util.NLS;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

/**
 * Command to split the touching particles in the mask of an <i>area ROI</i>. 
 * @see AreaSegmentation#splitTouchingParticles(AreaRoiCcEditPart)
 */
class SplitTouchingParticlesCommand extends AbstractTransactionalCommand {
	
	// The ROI, whose mask is processed
	private final AreaRoiCcEditPart nepRoi;
	
	// The global progress monitor to show the progress of the current individual analysis
	private final IProgressMonitor globalMonitor;
	
	// The total number of rois to be processed
	private final int roiNumber;
	
	// The analysis to save
	private final AnalysisDiagramEditor editor;
	
	final CommandHelper commandHelper;
	
	/**
	 * Instantiates a new command split touching particles.
	 * @param nepRoi The ROI, whose mask is processed
	 * @param roiNumber The total number of rois to be processed
	 * @param editor The current analysis.
	 */
	SplitTouchingParticlesCommand(CommandHelper commandHelper, final TransactionalEditingDomain editingDomain, String label, List aff, final IProgressMonitor globalMonitor, 
			final AreaRoiCcEditPart nepRoi, final int roiNumber, final AnalysisDiagramEditor editor) {
		super(editingDomain, label, aff);

		this.commandHelper = commandHelper;
		this.globalMonitor=globalMonitor;
		this.nepRoi=nepRoi;
		this.roiNumber=roiNumber;
		this.editor = editor;
	}
	
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		
		this.globalMonitor.subTask(NLS.bind(Messages.CommandHelper_18, CcHelper.getAreaOfPart((EditPart) this.nepRoi).getName()));
	
		AreaSegmentation.splitTouchingParticles(this.nepRoi);

		// 600 progress points shared by all rois
		this.globalMonitor.worked((int) Math.round(600.0 / this.roiNumber));

		// inform user about this subtask
		this.globalMonitor.subTask(Messages.CommandHelper_17);
		return CommandResult.newOKCommandResult();
	}
	
	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IStatus temp = super.doUndo(monitor, info);
		commandHelper.runWithProgress(editor, nepRoi);
		return temp;
	}
	
	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IStatus temp = super.doRedo(monitor, info);
		commandHelper.runWithProgress(editor, nepRoi);
		return temp;
	}
}
