/*
 * Defines a model step with a condition string, a manipulate string, an abort flag, an int index,
 * one Interval reference and a list of Results.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Step extends EObject {

	public abstract String getCondition();

	public abstract void setCondition(String value);

	public abstract boolean isAbort();

	public abstract void setAbort(boolean value);

	/**
	 * There is no setter, so callers add or remove Results through the returned EList.
	 */
	public abstract EList<Result> getStepresults();

	public abstract int getIndex();

	public abstract void setIndex(int value);

	public abstract Interval getStepinterval();

	public abstract void setStepinterval(Interval value);

	public abstract String getManipulate();

	public abstract void setManipulate(String value);

} // Step
