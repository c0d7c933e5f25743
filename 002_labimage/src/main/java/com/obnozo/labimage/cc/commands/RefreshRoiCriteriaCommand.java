/*
 * Re-filters the rois of one area roi against the criteria of each target class in its analysis,
 * and stores the keys of the surviving rois on that class. Measurements come from the editor's
 * results table for the same edit part and are scaled by the calibration size before range checks.
 * Afterwards the command hides the first target class when there are several and refreshes the
 * current editor's figures.
 */
package com.obnozo.labimage.cc.commands;

import datamodelCc.AreaRoiCc;
import datamodelCc.Criterion;
import datamodelCc.CriterionValue;
import datamodelCc.TargetClass;

import ij.gui.Roi;
import ij.measure.ResultsTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;

class RefreshRoiCriteriaCommand extends AbstractTransactionalCommand {

	private final CommandHelper helper;
	private final AreaRoiCcEditPart nepRoi;
	private final ArrayList targetClasses;
	private final AnalysisDiagramEditor editor;
	private final double calibrationSize;

	private static final String SQUARE_SCALED_CRITERION_ID = decode("");
	private static final String MAX_VALUE_ID = decode("");
	private static final String UNSCALED_CRITERION_ID = decode("");
	private static final String MIN_VALUE_ID = decode("");
	private static final String SECOND_UNSCALED_CRITERION_ID = decode("");

	// strings are stored XOR-encoded with a five-value key
	private static String decode(final String encoded) {
		// Same XOR routine as the sibling commands, with its own key.
		final int[] key = {79, 98, 103, 76, 49};
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		return new String(chars).intern();
	}
	
	RefreshRoiCriteriaCommand(final CommandHelper helper, final TransactionalEditingDomain domain, final String label, final List affected,
			final AreaRoiCcEditPart nepRoi, final ArrayList targetClasses, final AnalysisDiagramEditor editor, double calibrationSize) {
		super(domain, label, affected);
		this.helper = helper;
		this.nepRoi = nepRoi;
		this.targetClasses = targetClasses;
		this.editor = editor;
		this.calibrationSize = calibrationSize;
	}
	
	
	@Override
	protected CommandResult doExecuteWithResult(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {

		final AreaRoiCc helperRoi = CcHelper.getAreaRoiOfPart((NodeEditPart) nepRoi);
	
		for (Object object : targetClasses) {
			TargetClass target = (TargetClass) object;
			// Only target classes contained in the roi's own analysis are recomputed. Their entry
			// id list is cleared first so keys from an earlier run never remain.
			if (helperRoi.getAnalysis() == target.eContainer()) {
				/* 1. get rois that match these criteria */
				target.getRoiFigureObjectEntryIds().clear();
				// Filtering works on a copy, so removals through the iterator leave the editor's
				// list intact. entryId is looked up in that original list, so it stays the roi's
				// row in the results table even after earlier rois leave the copy.
				ArrayList rois = new ArrayList((Collection) editor.getRois().get(nepRoi));
				Iterator roiIterator = rois.iterator();
				while (roiIterator.hasNext()) {
					final Roi roiHelper = (Roi) roiIterator.next();
					final int entryId = ((ArrayList) editor.getRois().get(nepRoi)).indexOf(roiHelper);
					boolean keep = true;
					
					// stop checking criteria as soon as the roi has been removed
					Iterator criterionIterator = target.getCriteria().iterator();
					while (criterionIterator.hasNext() && keep) {
						final Criterion criterion = (Criterion) criterionIterator.next();
						final String criterionAttr = CcHelper.getAttributeValueById(criterion.getId());
						// A criterion with no attribute name, or no matching column in the table,
						// is skipped and never rejects a roi.
						if (criterionAttr != null && !criterionAttr.isEmpty() && ((ResultsTable) editor.getTables().get(nepRoi)).getColumnIndex(criterionAttr) > -1) {
							// Both bounds start at -1 and are overwritten only by criterion values
							// carrying the min or max id; with neither present the range is [-1,
							// -1].
							double minVal = -1;							
							double maxVal = -1;
							double value = ((ResultsTable) editor.getTables().get(nepRoi)).getValue(criterionAttr, entryId);
							for (Object obj : criterion.getCriterionValues()) {
								final CriterionValue criterionValue = (CriterionValue) obj;
								if (criterionValue.getId().equals(MIN_VALUE_ID))
									minVal = criterionValue.getValue();
								else if (criterionValue.getId().equals(MAX_VALUE_ID))
									maxVal = criterionValue.getValue();
							}
							// A calibration size of zero or below leaves values unscaled.
							// Otherwise two criteria stay as measured, one is multiplied by the
							// squared size and the rest by the size: with size 0.5 and raw value
							// 200, that gives 50 and 100.
							if (calibrationSize > 0) {								
								if (criterion.getId().equals(UNSCALED_CRITERION_ID) || criterion.getId().equals(SECOND_UNSCALED_CRITERION_ID)) {
									//value stays the same
								}											
								else if (criterion.getId().equals(SQUARE_SCALED_CRITERION_ID)) {									
									value = value * Math.pow(calibrationSize, 2);
								}
								else 
									value = value * calibrationSize;								
							}							
							// Bounds are inclusive; the first failing criterion removes the roi
							// and ends the criterion loop.
							if (!(minVal <= value && value <= maxVal)) {
								roiIterator.remove();
								keep = false;
							}
						}
					}
					// Only rois still in the copy get a key built from the edit part, the table
					// and their row.
					if (rois.contains(roiHelper))
						target.getRoiFigureObjectEntryIds().add(CcHelper.buildRoiKey(nepRoi, (ResultsTable) editor.getTables().get(nepRoi), entryId));
				}
			}				
		}
		
		// With more than one target class in the analysis, the first one is hidden.
		if (helperRoi.getAnalysis().getTargetClasses().size() > 1) {
			((TargetClass) helperRoi.getAnalysis().getTargetClasses().get(0)).setVisible(false);
		}		
		CcHelper.getCurrentCcEditor().refreshFigures();
		return CommandResult.newOKCommandResult();
	}
}
