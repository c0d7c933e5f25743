/*
 * Subclass of DeviceCalibrationCheckDialog with no behaviour of its own.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.calibration.DeviceCalibrationCheckDialog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.List;

public class LIDialogDeviceInstanceCalibrationCheck extends DeviceCalibrationCheckDialog {

	/**
	 * Each row is a String array; the rows and the device instance are handed to the superclass
	 * unchanged.
	 */
	public LIDialogDeviceInstanceCalibrationCheck(List<String[]> rows, DeviceInstance instance) {
		super(rows, instance);
	}
}
