/*
 * Callback contract that receives each communication log entry as an LIlogEvent.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface ILICommunicationLogListener extends EventListener {
	
	public void logEntry(LIlogEvent logEvent);

}
