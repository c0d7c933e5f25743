package com.obnozo.labimage.devices.dynex.dynablot.core.dialogs;

import com.obnozo.labimage.core.diagram.external.device.LIDialogCalibrationTwainHistory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

/**
 * Calibration history of a DynaBlot instance, opened with its four reference limit pairs.
 */
public class CalibrationFlags extends LIDialogCalibrationTwainHistory {

	public static boolean enabled;

	public CalibrationFlags(DeviceInstance deviceInstance, float[]... referenceLimits) {
		super(deviceInstance);
	}

}
