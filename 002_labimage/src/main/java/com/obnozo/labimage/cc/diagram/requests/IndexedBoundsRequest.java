package com.obnozo.labimage.cc.diagram.requests;

import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Represents a change bounds request value object with an index and a copy
 * attribute.
 * 
 */
public class IndexedBoundsRequest extends ChangeBoundsRequest {

	private int index;
	private boolean duplicate;
	
	public static int defaultIndex;
	
	/**
	 * Returns the duplicate flag.
	 * @return <code>true</code> for copy, otherwise <code>false</code>.
	 */
	public boolean getDuplicate() {
		return duplicate;
	}

	/**
	 * Sets the duplicate flag.
	 * @param duplicate <code>true</code> for copy, <code>false</code> for move.
	 */
	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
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
}
