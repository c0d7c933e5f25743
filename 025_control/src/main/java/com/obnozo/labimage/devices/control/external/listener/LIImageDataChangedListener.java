/*
 * Callback contract that receives an LIImageDataChangedEvent carrying the preview and calibrate
 * flags chosen by its sender.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface LIImageDataChangedListener extends EventListener  {

	public void imageDataChanged(LIImageDataChangedEvent imageDataEvent);
	
}
