package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.segmentation.AreaSegmentation;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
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

/**
 * Command to apply a local threshold to an <i>area ROI</i>.
 * @see AreaSegmentation#applyLocalThreshold(AreaRoiCcEditPart, boolean, int, int, double, double, String)
 */
class ApplyLocalThresholdCommand extends AbstractTransactionalCommand {
	
	// The ROI, whose mask is processed
	private final AreaRoiCcEditPart nepRoi;
	
	// Whether to invert the threshold range
	private final boolean invert;
	
	// The global progress monitor to show the progress of the current individual analysis
	private final IProgressMonitor globalMonitor;
	
	// The total number of rois to be processed
	private final int roiNumber;

	// The used threshold method
	private final String method;

	// The value of the min threshold level
	private final double first;

	// The value of the max threshold level
	private final double second;
	
	// The index of the channel image
	private final int channelValue;

	// Local threshold radius
	private final int radius;
	
	// The analysis to save
	private final AnalysisDiagramEditor editor;
	
	final CommandHelper commandHelper;
	
	/**
	 * Instantiates a new command to apply a local threshold.
	 * @param nepRoi The ROI, which is processed
	 * @param invert Whether to invert the threshold range
	 * @param channelValue The index of the channel image
	 * @param radius Local threshold radius
	 * @param first The value of the min threshold level
	 * @param second The value of the max threshold level
	 * @param method The used threshold method
	 * @param roiNumber The total number of rois to be processed
	 * @param editor The current analysis.
	 */
	ApplyLocalThresholdCommand(CommandHelper commandHelper,  TransactionalEditingDomain editingDomain, String label, List aff, IProgressMonitor globalMonitor, 
			AreaRoiCcEditPart nepRoi, boolean invert, int channelValue, int radius, double first, double second, String method, int roiNumber,
			AnalysisDiagramEditor editor) {
		super(editingDomain, label, aff);

		this.commandHelper = commandHelper;
		this.globalMonitor=globalMonitor;
		this.nepRoi=nepRoi;
		this.invert=invert;
		this.channelValue=channelValue;
		this.radius=radius;
		this.first=first;
		this.second=second;
		this.method=method;
		this.roiNumber=roiNumber;
		this.editor = editor;
	}
	
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		this.globalMonitor.subTask(NLS.bind(Messages.CommandHelper_16, CcHelper.getAreaOfPart((EditPart) this.nepRoi).getName()));
	
		AreaSegmentation.applyLocalThreshold(this.nepRoi, this.invert, this.channelValue, this.radius, this.first, this.second, this.method);
	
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
