/*
 * Location request with a single active flag, false until set.
 */
package com.obnozo.labimage.tlc.edit.requests;

import org.eclipse.gef.requests.LocationRequest;

public class LocationFlagRequest extends LocationRequest{

	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
