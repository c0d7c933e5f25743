/*
 * Callback contract handed an LICalibrationSizeEvent through its single createCalibrationSize
 * method.
 */
package com.obnozo.labimage.devices.control.external.listener;

import java.util.EventListener;

public interface LICalibrationSizeCreationListener extends EventListener {

	void createCalibrationSize(LICalibrationSizeEvent csEvent);
	
}
