package com.obnozo.labimage.devices.control.micromanager.controllers;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.micromanager.external.LIAbstractControllerImageMicroManager;
import com.obnozo.labimage.devices.control.micromanager.ui.DevicePropertiesPanel;

import org.eclipse.swt.widgets.Composite;

/**
 * The camera of the Micro-Manager core: initialises the core's devices and applies the
 * settings of the device instance to the camera with the given label.
 */
public class MicroManagerCameraController extends LIAbstractControllerImageMicroManager {

	public MicroManagerCameraController(final DeviceInstance deviceInstance, final String deviceLabel) {
		super(deviceInstance, deviceLabel);
	}

	@Override
	protected boolean initializeDeviceMicroManager() {
		if (!MicroManagerCore.initializeDevices()) {
			return false;
		}
		configureController();
		return true;
	}

	@Override
	public Composite getCompositeDeviceProperties(final Composite parent) {
		return new DevicePropertiesPanel(parent, this);
	}
}
