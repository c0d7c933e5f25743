/*
 * Capture dialog for one DeviceInstance and a list of ILIHardwareController objects; all behaviour
 * comes from CaptureDialog, and the constructor only passes both arguments on.
 */
package com.obnozo.labimage.devices.control.external.ui;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;
import com.obnozo.labimage.devices.control.move.CaptureDialog;

import java.util.List;

public class LIDialogCaptureImage extends CaptureDialog {

	public LIDialogCaptureImage(DeviceInstance deviceInstance, List<ILIHardwareController> list) {
		super(deviceInstance, list);
	}

}
