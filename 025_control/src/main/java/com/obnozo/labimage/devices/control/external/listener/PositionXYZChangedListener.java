/*
 * Callback contract that receives an LIPositionXYZChangedEvent whose X, Y and Z values are
 * strings.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface PositionXYZChangedListener extends EventListener {

	public void positionHasChanged(LIPositionXYZChangedEvent pEvent);
}
