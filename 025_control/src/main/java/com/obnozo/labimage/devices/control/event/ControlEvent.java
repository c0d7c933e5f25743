package com.obnozo.labimage.devices.control.event;

import java.util.EventObject;

/**
 * Base of the device control events: carries the source only.
 */
public class ControlEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ControlEvent(Object source) {
		super(source);
	}
}
