/*
 * Location request for a bend-handle drag. It carries the handle index, whether SWT.MOD1 was held
 * and the keepRatio flag, which NodeResizeTracker fills before each command is built.
 */
package com.obnozo.labimage.si.request;

import org.eclipse.gef.requests.LocationRequest;

public class NodeMoveRequest extends LocationRequest {

	private boolean keepRatio;
	private int index;
	private boolean ctrlDown;
	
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
	
	public void setCtrlDown(boolean ctrlDown){
		this.ctrlDown = ctrlDown;
	}
	
	public boolean isCtrlDown(){
		return ctrlDown;
	}
}
