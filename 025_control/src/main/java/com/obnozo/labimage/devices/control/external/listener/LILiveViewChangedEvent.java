/*
 * Plain EventObject carrying only its source, so a listener learns nothing beyond which object
 * raised it.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventObject;

public class LILiveViewChangedEvent extends EventObject {

	private static final long serialVersionUID = -4398253284838781990L;

	public LILiveViewChangedEvent(Object source) {
		super(source);
	}

}
