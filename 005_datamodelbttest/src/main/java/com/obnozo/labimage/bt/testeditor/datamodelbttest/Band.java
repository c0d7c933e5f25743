package com.obnozo.labimage.bt.testeditor.datamodelbttest;

/**
 * Band adds a double Rf value and a visibility flag to PriorityElement.
 */
public interface Band extends PriorityElement {

	/**
	 * Represents value of the element
	 */
	double getRf();
	
	/**
	 * Sets value of the element
	 */
	void setRf(double rf);
	
	/**
	 * get visibility of the element
	 */
	boolean isVisible();
	
	/**
	 * set visibility of the element
	 */
	void setVisible(boolean visible);

}
