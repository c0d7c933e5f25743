/*
 * Location request for dragging that adds an index plus active and pinned flags; each is a plain
 * field with a default of false or 0 until set.
 */
package com.obnozo.labimage.tlc.edit.requests;

import org.eclipse.gef.requests.LocationRequest;

public class DragLocationRequest
	extends LocationRequest
{
	private boolean active;
	private int index;
	private boolean pinned;
	
public boolean isActive() {
	return active;
}

/**
 * Sets the active.
 * @param active The active to set
 */
public void setActive(boolean active) {
	this.active = active;
}

/**
 * The index is stored unchecked, so any range rule is left to the reader.
 */
public void setIndex(int i){
	index=i;
}

public int getIndex(){
	return index;
	}

public void setPinned(boolean b) {
	pinned = b;
}

public boolean isPinned(){
	return pinned;
}

}
