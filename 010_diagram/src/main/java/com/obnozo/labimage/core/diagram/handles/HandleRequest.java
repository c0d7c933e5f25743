package com.obnozo.labimage.core.diagram.handles;

import org.eclipse.gef.requests.LocationRequest;

/**
 * A location request that also carries the index of the dragged polygon point and a constrained flag.
 */
public class HandleRequest extends LocationRequest {

	/**
	 * The constrained property.
	 */
	private boolean constrained;
	
	/**
	 * The index of the dragged polygon point.
	 */
	private int direction;

	/**
	 * @return the constrained
	 */
	public boolean isConstrained() {
		return constrained;
	}

	/**
	 * @param constrained
	 *            the constrained to set
	 */
	public void setConstrained(boolean constrained) {
		this.constrained = constrained;
	}
	
	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
}
