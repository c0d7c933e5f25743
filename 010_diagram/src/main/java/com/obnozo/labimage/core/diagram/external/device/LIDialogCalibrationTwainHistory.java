/*
 * Exposes CalibrationHistoryDialog in this package and adds no behaviour of its own.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.calibration.CalibrationHistoryDialog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

public class LIDialogCalibrationTwainHistory extends CalibrationHistoryDialog {

	public LIDialogCalibrationTwainHistory(DeviceInstance deviceInstance) {
		super(deviceInstance);
	}

	/**
	 * The twainMode flag is passed on as given; the one-argument constructor leaves that setting
	 * to the superclass default.
	 */
	public LIDialogCalibrationTwainHistory(DeviceInstance deviceInstance, boolean twainMode) {
		super(deviceInstance, twainMode);
	}
}
