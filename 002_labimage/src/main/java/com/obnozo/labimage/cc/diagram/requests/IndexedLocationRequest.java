package com.obnozo.labimage.cc.diagram.requests;

import org.eclipse.gef.requests.LocationRequest;

/**
 * Represents a location request value object with an index and a copy
 * attribute.
 * 
 */
public class IndexedLocationRequest extends LocationRequest {

	private int index;
	private boolean copy;
	private boolean constrain;
	
	/**
	 * Returns the copy flag.
	 * @return <code>true</code> for copy, otherwise <code>false</code>.
	 */
	public boolean getCopy() {
		return copy;
	}

	/**
	 * Sets the copy flag.
	 * @param copy <code>true</code> for copy, <code>false</code> for move.
	 */
	public void setCopy(boolean copy) {
		this.copy = copy;
	}
	
	/**
	 * Sets the index in the figure.
	 * @param index index in the figure
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Returns the index in the figure.
	 * @return index in the figure
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets the constrain flag.
	 * @param constrain <code>true</code> for constrain, <code>false</code> for no constrain.
	 */
	public void setConstrain(boolean constrain) {
		this.constrain = constrain;
	}

	/**
	 * Returns the constrain flag.
	 * @return the constrain flag
	 */
	public boolean getConstrain() {
		return constrain;
	}
}
