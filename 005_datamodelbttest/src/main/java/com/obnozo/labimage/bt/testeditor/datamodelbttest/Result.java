/*
 * Defines a model element that pairs a result string with single-valued references to a Step, a
 * ResultType and an RGBColor, each replaced through its setter.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

public interface Result extends Element {

	public abstract String getResultString();

	public abstract void setResultString(String value);

	public abstract Step getResultsteps();

	public abstract void setResultsteps(Step value);

	public abstract ResultType getResultresulttype();

	public abstract void setResultresulttype(ResultType value);

	public abstract RGBColor getRgbcolors();

	public abstract void setRgbcolors(RGBColor value);

} // Result
