/*
 * Wraps a global threshold on one area ROI as an undoable transactional command. Execution shows
 * the ROI name on a monitor passed in from outside, thresholds the ROI through AreaSegmentation
 * and then adds this ROI's share of the progress. Undo and redo first let the superclass revert or
 * replay the model change, then reprocess the ROI through CommandHelper.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.osgi.util.NLS;

import com.obnozo.labimage.cc.segmentation.AreaSegmentation;

/**
 * Command that applies a global threshold to a ROI; undo and redo run the ROI processing again.
 */
class ApplyGlobalThresholdCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
/**
 * This is the monitor passed to the constructor, not the one GMF hands to doExecuteWithResult, and
 * it receives this ROI's share of the progress.
 */
private final IProgressMonitor globalMonitor;
private final AreaRoiCcEditPart nepRoi;
private final int encloseValue;
private final double minThreshold;
private final double maxThreshold;
/**
 * The number of ROIs in the run; the 600 progress units are divided by it.
 */
private final int roiNumber;
private final AnalysisDiagramEditor editor;
private final int channelValue;
/**
 * Set once by the static initializer below and used as the text of the error result.
 */
private static final String errorMessage;

ApplyGlobalThresholdCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		final IProgressMonitor globalMonitor,
		final AreaRoiCcEditPart nepRoi,
		final int encloseValue,
		final int channelValue,
		final double minThreshold,
		final double maxThreshold,
		final int roiNumber,
		final AnalysisDiagramEditor editor) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.globalMonitor = globalMonitor;
	this.nepRoi = nepRoi;
	this.encloseValue = encloseValue;
	this.channelValue = channelValue;
	this.minThreshold = minThreshold;
	this.maxThreshold = maxThreshold;
	this.roiNumber = roiNumber;
	this.editor = editor;
}
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
		globalMonitor.subTask(NLS.bind(
				Messages.CommandHelper_16,
				CcHelper.getAreaOfPart(nepRoi).getName()));

		if (nepRoi == null){
			return CommandResult.newErrorCommandResult(errorMessage);
		}else{
			AreaSegmentation.applyGlobalThreshold(nepRoi,
					encloseValue, channelValue,
					minThreshold, maxThreshold);
		// Each ROI adds round(600 / roiNumber) units, so with 7 ROIs that is round(85.71) = 86
		// units.
		globalMonitor.worked((int) Math
				.round(600.0 / roiNumber));}

	globalMonitor
			.subTask(Messages.CommandHelper_17);
	return CommandResult.newOKCommandResult();
}
// Decode the string constant.
static {
	char[] chars = "".toCharArray();
	int i = 0;
	// Each character is XORed with one of five keys picked by its position modulo 5, so positions
	// 0, 5 and 10 share a key. The result is then interned.
	while (i < chars.length) {
		int key;
		switch (i % 5) {
		case 0:
			key = 38;
			break;
		case 1:
			key = 36;
			break;
		case 2:
			key = 121;
			break;
		case 3:
			key = 75;
			break;
		default:
			key = 106;
			break;
		}
		chars[i] = (char) (chars[i] ^ key);
		i++;
	}
	errorMessage = new String(chars).intern();
}
@Override
protected IStatus doUndo(IProgressMonitor monitor, IAdaptable adaptable) throws ExecutionException {
	// The superclass undo reverts the model before the ROI is reprocessed, so the processing sees
	// the restored state. The undo status is returned unchanged.
	IStatus status = super.doUndo(monitor, adaptable);
	commandHelper.runWithProgress(editor, nepRoi);
	return status;
}
@Override
protected IStatus doRedo(IProgressMonitor monitor, IAdaptable adaptable) throws ExecutionException {
	// The same order holds for redo: first replay the model change, then reprocess the ROI.
	IStatus status = super.doRedo(monitor, adaptable);
	commandHelper.runWithProgress(editor, nepRoi);
	return status;
}
}
