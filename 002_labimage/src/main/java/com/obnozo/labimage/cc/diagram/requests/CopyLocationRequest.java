package com.obnozo.labimage.cc.diagram.requests;

import org.eclipse.gef.requests.LocationRequest;

public class CopyLocationRequest extends LocationRequest {

	private boolean copy;
	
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
	
}
