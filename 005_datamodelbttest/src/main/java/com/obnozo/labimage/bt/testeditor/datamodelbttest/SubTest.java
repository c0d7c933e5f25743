/*
 * Defines a model element that carries a double tolerance, a Positioning value, validity and
 * catalog strings, and lists of strips, cut-off bands, variables, unspecific priority elements,
 * intervals and result types. The lists have no setters, so callers change their contents through
 * the returned EList.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.common.util.EList;

public interface SubTest extends Element {

	public abstract double getTolerance();

	public abstract void setTolerance(double value);

	public abstract Positioning getPositioning();

	public abstract void setPositioning(Positioning value);

	public abstract EList<Strip> getStrips();

	public abstract EList<CutOffBand> getCutoffbands();

	public abstract EList<Variable> getVariables();

	public abstract EList<UnspecificPriorityElement> getUnspecificpriorityelements();

	public abstract EList<Interval> getIntervals();

	public abstract EList<ResultType> getResulttypes();

	public abstract String getValidFrom();

	public abstract void setValidFrom(String value);

	public abstract String getCatalogNumber();

	public abstract void setCatalogNumber(String value);

} // SubTest
