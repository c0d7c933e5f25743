/*
 * Callback contract that receives an LIPositionXYChangedEvent with X and Y as strings.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface PositionXYChangedListener extends EventListener {

	public void positionHasChanged(LIPositionXYChangedEvent pEvent);
}
