/*
 * Gives the property access of MicroManagerImageController public names, and reports the device
 * label passed at construction as the device name. getDeviceProperties returns the result of
 * getPropertyValues unchanged.
 */
package com.obnozo.labimage.devices.control.micromanager.external;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.micromanager.controllers.MicroManagerImageController;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Base of the Micro-Manager camera controllers that the devices and the properties panel use.
 */
public abstract class LIAbstractControllerImageMicroManager extends MicroManagerImageController {

	private final String deviceName;

	protected LIAbstractControllerImageMicroManager(final DeviceInstance deviceInstance, final String deviceLabel) {
		super(deviceInstance, deviceLabel);
		this.deviceName = deviceLabel;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	public TreeMap<String, HashMap<String, String[]>> getDeviceProperties() {
		return getPropertyValues();
	}

	public String getPropertyValue(final String name) {
		return getProperty(name);
	}

	public void setPropertyValue(final String name, final String value) {
		setProperty(name, value);
	}
}
