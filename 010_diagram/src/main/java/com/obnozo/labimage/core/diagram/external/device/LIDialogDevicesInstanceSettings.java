/*
 * Makes DeviceInstanceSettingsDialog available in this package; the device instance goes straight
 * to the superclass constructor.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.calibration.DeviceInstanceSettingsDialog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

public class LIDialogDevicesInstanceSettings extends DeviceInstanceSettingsDialog {

	public LIDialogDevicesInstanceSettings(DeviceInstance deviceInstance) {
		super(deviceInstance);
	}
}
