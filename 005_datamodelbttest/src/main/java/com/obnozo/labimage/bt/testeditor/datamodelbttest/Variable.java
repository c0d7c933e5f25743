/*
 * Defines a model element with a formula string and a flag telling whether it is set at run time.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

public interface Variable extends Element {

	public abstract String getFormula();

	public abstract void setFormula(String value);

	public abstract boolean isSetAtRunTime();

	public abstract void setSetAtRunTime(boolean value);

} // Variable
