/*
 * Bounds-change request for a resize-handle drag that adds the handle index and a keepRatio flag,
 * both filled by NodeDragTracker.
 */
package com.obnozo.labimage.si.request;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class ResizeRequest extends ChangeBoundsRequest{

	public static boolean dragActive = false;
	private boolean keepRatio; 
	
	private int index;
	
	public boolean isKeepRatio() {
		return keepRatio;
	}

	public void setKeepRatio(boolean keepRatio) {
		this.keepRatio = keepRatio;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex(){
		return index;
	}
}
