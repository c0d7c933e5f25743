/*
 * Callback contract that receives an LILiveViewChangedEvent, which carries only its source.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface LILiveViewListener extends EventListener {

	public void liveViewChanged(LILiveViewChangedEvent evt);
	
}
