/*
 * Defines a model element that keeps Result objects in a list and refers to one SubTest.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.common.util.EList;

public interface ResultType extends Element {

	public abstract EList<Result> getResulttyperesults();

	public abstract SubTest getResulttypessubtest();

	public abstract void setResulttypessubtest(SubTest value);

} // ResultType
