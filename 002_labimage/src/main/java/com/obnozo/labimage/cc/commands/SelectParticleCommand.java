package com.obnozo.labimage.cc.commands;

import datamodelCc.AreaRoiCc;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;

import com.obnozo.labimage.cc.segmentation.AreaSegmentation;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;

/**
 * Command to select the particle at a position in the mask of the <i>area ROI</i> {@link #nepRoi}.
 * @see AreaSegmentation#selectParticleAt
 */
class SelectParticleCommand extends AbstractTransactionalCommand {
	
	// The ROI, whose mask is applied
	private final AreaRoiCcEditPart nepRoi;
	
	// The position, where to select the particle
	private final Point location;

	// The analysis to save
	private final AnalysisDiagramEditor editor;
	
	final CommandHelper commandHelper;
	
	/**
	 * Inits a new command to select the particle at the given position.
	 * @param nepRoi The ROI, whose mask is applied
	 * @param location The position, where to select the particle
	 * @param editor The current analysis.
	 */
	SelectParticleCommand(CommandHelper commandHelper, TransactionalEditingDomain editingdomain, String label, List aff, Point location, AreaRoiCcEditPart nepRoi, AnalysisDiagramEditor editor) {
		super(editingdomain, label, aff);
		this.commandHelper = commandHelper;
		this.location=location;
		this.nepRoi=nepRoi;
		this.editor = editor;
	}
	
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		Point loc;
		if (this.location instanceof Point)
			loc=(Point) this.location;				
		else
			return CommandResult.newErrorCommandResult(errorMessage);
		
		AreaRoiCc roi = (AreaRoiCc)((Node) nepRoi.getModel()).getElement();
		AreaSegmentation.selectParticleAt(CcHelper.getSecondImagePlus(editor.getProject()).getProcessor().duplicate(), CcHelper.getRoiDimension(roi), nepRoi, loc);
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
	private static final String errorMessage = ""; //$NON-NLS-1$
}
