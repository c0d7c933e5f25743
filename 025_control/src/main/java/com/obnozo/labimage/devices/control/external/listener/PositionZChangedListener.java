/*
 * Callback contract that receives an LIPositionZChangedEvent with the Z value as a string.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface PositionZChangedListener extends EventListener {

	public void positionZHasChanged(LIPositionZChangedEvent pEvent);
}
