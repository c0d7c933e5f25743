/*
 * Runs the editor's ROI processing for one edit part under a progress monitor, in the form that
 * IRunnableWithProgress expects from a progress dialog or service.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runnable that lets the editor process a ROI while a progress monitor is shown.
 */
class ProcessRoiRunnable implements IRunnableWithProgress {
final CommandHelper commandHelper;
private final AnalysisDiagramEditor editor;
private final AreaRoiCcEditPart nodeEditPartRoiSi;

ProcessRoiRunnable(CommandHelper commandHelper, AnalysisDiagramEditor editor,
		AreaRoiCcEditPart nodeEditPartRoiSi) {
	this.commandHelper = commandHelper;
	this.editor = editor;
	this.nodeEditPartRoiSi = nodeEditPartRoiSi;
}
/**
 * Only the sub-task label is set and no task is begun, so the monitor shows the text without a
 * measured amount of work.
 */
public void run(IProgressMonitor monitor) {
	monitor.subTask(Messages.CommandHelper_21);
	editor.processRoi(nodeEditPartRoiSi);
}
}
