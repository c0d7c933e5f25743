/*
 * Chooses between two actions by a boolean preference read at execution: it either removes the
 * given ROI entries or clears the ROI figure entry ids of the first target class of the project's
 * first analysis. With the preference on, the ids are also cleared when CcHelper.branchFlag is not
 * zero. SetSizeCircularityCriteriaCommand raises that counter, so the order in which those
 * commands run decides this path. The base class records all changes for undo.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import datamodelCc.Analysis;
import datamodelCc.ProjectCc;
import datamodelCc.TargetClass;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Command that removes the ROI entries or clears the ROI figure entries of the first target class,
 * depending on a preference.
 */
class RemoveRoiEntriesCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
private final ArrayList areaRoisCCs;
private final AnalysisDiagramEditor editor;
/**
 * Key of the boolean preference, built once by the static block at the end of the class.
 */
private static final String preferenceKey;

RemoveRoiEntriesCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		final ArrayList areaRoisCCs,
		final AnalysisDiagramEditor editor) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.areaRoisCCs = areaRoisCCs;
	this.editor = editor;
}
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
		//Check preference settings
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// A key absent from the store reads as false, which takes the clearing branch.
		boolean	removeRois = store.getBoolean(preferenceKey);
		if (removeRois) {
				CcHelper.removeRoiEntries(areaRoisCCs);
				if (CcHelper.branchFlag != 0) {
					// get(0) on the analyses and on the target classes throws if either list is
					// empty.
					Analysis analysis = (Analysis) ((ProjectCc) editor
							.getProject()).getAnalyses().get(0);
					TargetClass tc = (TargetClass) analysis
							.getTargetClasses().get(0);
					tc.getRoiFigureObjectEntryIds().clear();
				}} else {
			Analysis analysis = (Analysis) ((ProjectCc) editor
					.getProject()).getAnalyses().get(0);
			TargetClass tc = (TargetClass) analysis
					.getTargetClasses().get(0);
			tc.getRoiFigureObjectEntryIds().clear();
		}
	return CommandResult.newOKCommandResult();
}
// Decode the string constant.
static {
	// Each character is XORed with one of five keys picked by its position modulo 5, so position 7
	// uses the key of case 2, and the result is interned.
	char[] chars = "".toCharArray();
	int i = 0;
	while (i < chars.length) {
		int key;
		switch (i % 5) {
		case 0:
			key = 110;
			break;
		case 1:
			key = 48;
			break;
		case 2:
			key = 29;
			break;
		case 3:
			key = 78;
			break;
		default:
			key = 74;
			break;
		}
		chars[i] = (char) (chars[i] ^ key);
		i++;
	}
	preferenceKey = new String(chars).intern();
}
}
