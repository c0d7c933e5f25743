package com.obnozo.labimage.tlc.edit.requests;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class ShapeMoveRequest 
	extends ChangeBoundsRequest
{
	private boolean active;
	private int index;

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

public void setIndex(int i){
	index=i;
}

public int getIndex(){
	return index;
}

}
