package com.obnozo.labimage.bt.testeditor.datamodelbttest;

/**
 * Bounds held as strings and as double values, with a symbol and a colour.
 */
public interface Interval extends Element {

	public abstract String getLowerBound();

	public abstract void setLowerBound(String value);

	public abstract String getUpperBound();

	public abstract void setUpperBound(String value);

	public abstract String getSymbol();

	public abstract void setSymbol(String value);

	public abstract Color getColor();

	public abstract void setColor(Color value);

	public abstract double getLowerBoundValue();

	public abstract void setLowerBoundValue(double value);

	public abstract double getUpperBoundValue();

	public abstract void setUpperBoundValue(double value);

} // Interval
