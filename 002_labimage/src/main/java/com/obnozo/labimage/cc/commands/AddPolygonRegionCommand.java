package com.obnozo.labimage.cc.commands;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

import com.obnozo.labimage.cc.segmentation.AreaSegmentation;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.figures.CcRoiShape;

/**
 * Command to add a new region to the mask, as defined by a poly line.
 * @see AreaSegmentation#addPolygonRegion(AreaRoiCcEditPart, CcRoiShape, PointList)
 */
class AddPolygonRegionCommand extends AbstractTransactionalCommand {
	
	// The editpart of the ROI, to which the new figure object is added  	 	 	 
	private final AreaRoiCcEditPart nepRoi;
	
	// The figure object
	private final CcRoiShape figureObject;
	
	// The points of the polygon.
	private final PointList pointList;
	
	// The analysis to save
	private final AnalysisDiagramEditor editor;
	
	final CommandHelper commandHelper;
	
	/**
	 * Instantiates a new command to add a new region to the mask from a polygon region.
	 * @param nepRoi The editpart of the ROI, to which the new figure object is added
	 * @param figureObject The figure object
	 * @param pointList The points of the polygon
	 * @param editor The current analysis.
	 */
	AddPolygonRegionCommand(CommandHelper commandHelper, TransactionalEditingDomain editingDomain, String label, List aff, AreaRoiCcEditPart nepRoi, CcRoiShape figureObject, PointList pointList, 
			AnalysisDiagramEditor editor) {
		super(editingDomain, label, aff);
		this.commandHelper = commandHelper;
		this.nepRoi=nepRoi;
		this.figureObject=figureObject;
		this.pointList=pointList;
		this.editor = editor;
	}
	
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (!AreaSegmentation.addPolygonRegion(nepRoi, figureObject, pointList))
			return CommandResult.newErrorCommandResult(errorMessage);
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
