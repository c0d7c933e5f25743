/*
 * Location request tied to a fixed owner edit part, given once in the constructor, plus enabled
 * and visible flags. The visible flag is written through setMoveVisible and read through
 * isVisible.
 */
package com.obnozo.labimage.tlc.edit.requests;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.LocationRequest;

public class EditPartLocationRequest
	extends LocationRequest
{
private boolean enabled;
private boolean visible;
	private EditPart owner;

/**
 * Owner has no setter, so it stays the part passed here.
 */
public EditPartLocationRequest(EditPart owner) {
	super();
	this.owner = owner;
}

public EditPart getOwner() {
	return owner;
}

public boolean isEnabled() {
	return enabled;
}

public void setEnabled(boolean enabled) {
	this.enabled = enabled;
}

public void setMoveVisible(boolean visible) {
	this.visible = visible;
}

public boolean isVisible() {
	return visible;
}
}
