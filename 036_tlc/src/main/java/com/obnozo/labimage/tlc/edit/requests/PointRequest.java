/*
 * Location request carrying a selected flag and two integers, anchor and offset; all are plain
 * stored values defaulting to false or 0.
 */
package com.obnozo.labimage.tlc.edit.requests;

import org.eclipse.gef.requests.LocationRequest;

public class PointRequest
	extends LocationRequest
{

private boolean selected;
public boolean isSelected() {
	return selected;
}

public void setSelected(boolean selected) {
	this.selected = selected;
}
	private int anchor;
	private int offset;

public int getAnchor() {
	return anchor;
}

/**
 * Stored as given, with no range check.
 */
public void setAnchor(int i) {
	anchor = i;
}

public int getOffset() {
	return offset;
}

public void setOffset(int offset) {
	this.offset = offset;
}

}
