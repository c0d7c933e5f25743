package com.obnozo.labimage.cc.clustering;

import com.obnozo.labimage.cc.external.Messages;

import datamodelCc.AreaRoiCc;
import datamodelCc.Criterion;

import ij.gui.Roi;
import ij.measure.ResultsTable;

public abstract class AbstractCriterion 
{
	public static final String nameOne = Messages.AbstractTargetCriterion_0;
	public static final String nameTwo = Messages.AbstractTargetCriterion_1;
	public static final String nameThree = Messages.AbstractTargetCriterion_2;
	
	public static final String labelOne = "";
	public static final String labelTwo = "";
	public static final String labelThree = "";
	
	/**
	 * Creates an instance of the corresponding criterion
	 * if it is applicable.
	 * @param serName The name of the serie
	 * @param sliceName The name of the slice
	 * @param arearoi The area roi to be used
	 * @param roi The selection area inside the serie
	 * @param resultsTable The results table that is filled
	 * @param target The target number
	 * @return the created criterion, or <code>null</code> if not applicable
	 */
	public Criterion createIfApplicable(String serName, String sliceName, AreaRoiCc arearoi, Roi roi, ResultsTable resultsTable, int target)
	{
		Criterion result = null;
		if (isApplicable())
		{
			result = createCriterion(serName, sliceName, arearoi, roi, resultsTable, target);
		}
		return result;
	}
	
	/**
	 * Checks whether the corresponding criterion
	 * is applicable.
	 * @return <code>true</code> if applicable, <code>false</code> otherwise
	 */
	public abstract boolean isApplicable();
	
	/**
	 * Creates the corresponding criterion.
	 * @param serName The name of the serie
	 * @param sliceName The name of the slice
	 * @param arearoi The area roi to be used
	 * @param roi The selection area
	 * @param resultsTable The results table that is filled
	 * @param target The target number
	 * @return the created criterion
	 */
	public abstract Criterion createCriterion(String serName, String sliceName, AreaRoiCc arearoi, Roi roi, ResultsTable resultsTable, int target);
	
}
