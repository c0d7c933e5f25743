/*
 * Bounds-change request that adds a handle index, an offset, and flags for copying, dragging,
 * snapping and constrained changes on top of the inherited move and size deltas.
 */
package com.obnozo.labimage.tlc.edit.requests;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class ResizeBoundsRequest
	extends ChangeBoundsRequest
{

/**
 * Defaults to 0 when never set, so a reader cannot tell an unset index from handle 0.
 */
private int handleIndex; 
private boolean copying; 

/**
 * Like the other flags, false until a setter is called.
 */
private boolean dragging;
public boolean isDragging() {
	return dragging;
}

public void setDragging(boolean dragging) {
	this.dragging = dragging;
}

/**
 * Plain stored integer with no range check.
 */
private int offset;
private boolean snapping;
private boolean constrained;

public int getOffset() {
	return offset;
}

public void setOffset(int offset) {
	this.offset = offset;
}

public void setCopying(boolean copy){
	copying=copy;	
}

public boolean isCopying(){
	return copying;	
}
	
/**
 * 
 * @param index number of handle
 */
public void setHandleIndex(int index){
	handleIndex=index;	
}

/**
 * 
 * @return number of handle
 */
public int getHandleIndex(){
	return handleIndex;	
}

public void setSnapping(boolean snapping) {
	this.snapping = snapping;
}

public boolean isSnapping() {
	return snapping;
}

public void setConstrained(boolean constrained) {
	this.constrained = constrained;
}

public boolean isConstrained() {
	return constrained;
}
}
