package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.common.util.EList;

/**
 * An element with a priority, a value and the steps that it contains.
 */
public interface PriorityElement extends Element {

	public abstract int getPriority();

	public abstract void setPriority(int value);

	public abstract String getValue();

	public abstract void setValue(String value);

	public abstract EList<Step> getSteps();

} // PriorityElement
