/*
 * Creates the camera controller for a device instance. The shared Micro-Manager core is
 * initialised first, and the controller is bound to the label of the core's current camera device.
 * Null is returned when the core cannot start or the controller's initController fails.
 * Calibration is not supported: calibrate returns null, and showCalibrationHistory does nothing.
 */
package com.obnozo.labimage.devices.control.micromanager.controllers;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.micromanager.external.LIAbstractControllerImageMicroManager;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Micro-Manager camera device: its controller drives the camera of the shared core.
 */
public class MicroManagerCameraDevice extends MicroManagerDevice {

	@Override
	protected LIAbstractControllerImageMicroManager initControllerMicroManager(final IProgressMonitor monitor, final DeviceInstance deviceInstance) {
		if (!MicroManagerCore.initialize()) {
			return null;
		}
		final MicroManagerCameraController controller = new MicroManagerCameraController(deviceInstance, MicroManagerCore.getCore().getCameraDevice());
		return controller.initController(monitor) ? controller : null;
	}

	@Override
	public CalibrationDevice calibrate(final DeviceInstance deviceInstance) {
		return null;
	}

	@Override
	public void showCalibrationHistory(final DeviceInstance deviceInstance) {
	}
}
