/*
 * Writes a size criterion and a circularity criterion, each with a minimum and a maximum, into the
 * first target class of a ROI's analysis, then advances a progress monitor shared by a batch of
 * ROIs. The criterion names and texts come from configuration elements found through CcHelper, and
 * CcHelper.replaceOrAddCriterion keeps one criterion per kind on the class. It also raises
 * CcHelper.branchFlag when the editor's change count is not zero, and RemoveRoiEntriesCommand
 * reads that counter later.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.external.Messages;

import datamodelCc.Analysis;
import datamodelCc.AreaRoiCc;
import datamodelCc.Criterion;
import datamodelCc.TargetClass;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Command that sets the size and circularity criteria of the first target class.
 */
class SetSizeCircularityCriteriaCommand extends AbstractTransactionalCommand {
final CommandHelper commandHelper;
/**
 * Monitor of the whole batch, not the one passed to doExecuteWithResult, so progress spans all
 * ROIs.
 */
private final IProgressMonitor globalMonitor;
private final AreaRoiCc areaRoiCc;
private final double minSize;
private final double maxSize;
private final double minCircularity;
private final double maxCircularity;
/**
 * Count of ROIs in the batch; each execution reports 100 divided by this many units.
 */
private final int roiNumber;
/**
 * Six keys built by the static block. Indexes 4 and 1 name the size and circularity configuration
 * elements, 0 and 5 the attributes read for name and text, and 2 and 3 the two parameter names.
 */
private static final String[] configKeys;

SetSizeCircularityCriteriaCommand(CommandHelper commandHelper, TransactionalEditingDomain domain, String label, List affectedFiles,
		final IProgressMonitor globalMonitor,
		final AreaRoiCc areaRoiCc,
		final double minSize,
		final double maxSize,
		final double minCircularity,
		final double maxCircularity,
		final int roiNumber) {
	super(domain, label, affectedFiles);
	this.commandHelper = commandHelper;
	this.globalMonitor = globalMonitor;
	this.areaRoiCc = areaRoiCc;
	this.minSize = minSize;
	this.maxSize = maxSize;
	this.minCircularity = minCircularity;
	this.maxCircularity = maxCircularity;
	this.roiNumber = roiNumber;
}
protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
		IAdaptable adaptable) throws ExecutionException {
		globalMonitor
				.subTask(Messages.CommandHelper_23);

	Analysis analysis = areaRoiCc.getAnalysis();
	// Throws if the analysis has no target class.
	TargetClass tc = (TargetClass) analysis
			.getTargetClasses().get(0);

	// Create size criterion.
	IConfigurationElement elem = CcHelper.getConfigurationElementByName(configKeys[4]);
	// a blank extension point finds no criteria: then the class keeps the criteria it has
	if (elem != null) {
	String name = elem.getAttribute(configKeys[0]);
	String text = elem.getAttribute(configKeys[5]);
	// The same two parameter names are reused for the circularity criterion below; only the values
	// change.
	String[] paramName = new String[2];
	paramName[0] = configKeys[2];
	paramName[1] = configKeys[3];
	double[] paramValue = new double[2];
	paramValue[0] = minSize;
	paramValue[1] = maxSize;
	// Replace the criterion if it already exists, else add it.
	Criterion tmpCriterion = CcHelper.createCriterion(name, text,
			paramName, paramValue);
	CcHelper.replaceOrAddCriterion(tc, tmpCriterion);


	// Create circularity criterion.
	elem = CcHelper.getConfigurationElementByName(configKeys[1]);
	name = elem.getAttribute(configKeys[0]);
	text = elem.getAttribute(configKeys[5]);
	paramValue = new double[2];
	paramValue[0] = minCircularity;
	paramValue[1] = maxCircularity;

	// Replace the criterion if it already exists, else add it.
	tmpCriterion = CcHelper.createCriterion(name, text, paramName,
			paramValue);
	CcHelper.replaceOrAddCriterion(tc, tmpCriterion);
	}

	// Rounded per ROI: with 3 ROIs each call adds round(33.33) = 33, so the batch adds 99, not
	// 100.
	globalMonitor.worked((int) Math
			.round(100.0 / roiNumber));
	CommandResult result = CommandResult.newOKCommandResult();
		if ((AnalysisDiagramEditor.changeCount) != 0) {
			CcHelper.branchFlag++;
		}
return result;
}
// Decode the string constants.
static {
	// Each character is XORed with a key chosen by its position modulo 5, and each result is
	// interned.
	String[] encoded = new String[] { "", "", "", "", "", "" };
	String[] decoded = new String[encoded.length];
	for (int n = 0; n < encoded.length; n++) {
		char[] chars = encoded[n].toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		decoded[n] = new String(chars).intern();
	}
	configKeys = decoded;
}
}
