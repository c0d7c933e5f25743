/*
 * Location request that also tells the area's edit parts whether to keep the aspect ratio;
 * AreaDragTracker sets the flag.
 */
package com.obnozo.labimage.si.request;

import org.eclipse.gef.requests.LocationRequest;

public class AreaMoveRequest extends LocationRequest {

	private boolean keepRatio;

	public boolean isKeepRatio() {
		return keepRatio;
	}

	public void setKeepRatio(boolean keepRatio) {
		this.keepRatio = keepRatio;
	}
}
