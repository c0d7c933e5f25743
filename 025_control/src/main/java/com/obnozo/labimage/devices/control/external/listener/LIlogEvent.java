/*
 * Event carrying one log message string in addition to its source.
 */
package com.obnozo.labimage.devices.control.external.listener;

import com.obnozo.labimage.devices.control.capture.AbstractImageController;

import java.util.EventObject;

public class LIlogEvent  extends EventObject {
	private String logEntry;

	private static final long serialVersionUID = -5588273138175965776L;
	
	public LIlogEvent(Object source, String message) {
		super(source); 
		this.logEntry = message;
		// Each construction also increments LIMoveEvent.moveEventCount, but only while
		// AbstractImageController.instanceCount is nonzero; the registry's fire method reads that
		// count.
		if(AbstractImageController.instanceCount != 0)
			LIMoveEvent.moveEventCount++;
	}

	public String getLogEntry() {
		return logEntry;
	}
}
