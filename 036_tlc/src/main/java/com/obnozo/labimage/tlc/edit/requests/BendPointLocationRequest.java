/*
 * Location request that also carries a point index and a locked flag; the bend-point policy moves
 * the figure point every time but builds a persisting command only when locked.
 */
package com.obnozo.labimage.tlc.edit.requests;

import org.eclipse.gef.requests.LocationRequest;

public class BendPointLocationRequest extends LocationRequest {

	private int position;
	private boolean locked;
	
	/**
	 * Static, so one value is shared by every request instance.
	 */
	public static boolean toggleEnabled = false;

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setPosition(int pos) {
		this.position = pos;
	}
	
	public int getPosition() {
		return this.position;
	}
}
