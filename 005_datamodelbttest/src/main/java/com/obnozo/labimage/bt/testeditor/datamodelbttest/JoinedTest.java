package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.common.util.EList;

/**
 * A test joined to another test, with its own variables, result types and unspecific priority elements.
 */
public interface JoinedTest extends Element {

	public abstract EList<Variable> getVariables();

	public abstract EList<ResultType> getResulttypes();

	public abstract EList<UnspecificPriorityElement> getUnspecificpriorityelements();

} // JoinedTest
