/*
 * Subclass of DeviceInstanceChooserDialog that adds nothing; its constructor forwards the list of
 * device instances unchanged.
 */
package com.obnozo.labimage.core.diagram.external.device;

import com.obnozo.labimage.core.diagram.calibration.DeviceInstanceChooserDialog;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.util.List;

public class LIDialogDevicesInstancesRegiseredApp extends DeviceInstanceChooserDialog {

	public LIDialogDevicesInstancesRegiseredApp(List<DeviceInstance> instances) {
		super(instances);
	}
}
