/*
 * Capture container composite placed in a parent SWT composite for one DeviceInstance and a list
 * of ILIHardwareController objects; CaptureContainerComposite does all the construction, and this
 * class adds nothing.
 */
package com.obnozo.labimage.devices.control.external.ui;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;
import com.obnozo.labimage.devices.control.move.CaptureContainerComposite;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class LICompositeCaptureContainer extends CaptureContainerComposite {

	public LICompositeCaptureContainer(Composite parentComposite, DeviceInstance deviceInstance, List<ILIHardwareController> controllers) {
		super(parentComposite, deviceInstance, controllers);
	}
}
