/*
 * Image data event with preview and calibrate flags that are passed unchanged to ImageDataEvent;
 * it adds no state of its own.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.event.ImageDataEvent;

public class LIImageDataChangedEvent extends ImageDataEvent {

	private static final long serialVersionUID = -8058992477546705197L;

	public LIImageDataChangedEvent(Object source, boolean preview,
			boolean calibrate) {
		super(source, preview, calibrate);
	}

	

}
