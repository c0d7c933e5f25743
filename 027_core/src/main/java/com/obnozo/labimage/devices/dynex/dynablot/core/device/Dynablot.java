package com.obnozo.labimage.devices.dynex.dynablot.core.device;

/**
 * The DynaBlot instrument registered through the device extension; its id is the one the extension gives.
 */
public class Dynablot extends DynablotDevice {

	@Override
	public String getDeviceName() {
		return "DynaBlot";
	}

	@Override
	protected String getDeviceId() {
		return "com.obnozo.labimage.devices.dynex.dynablot";
	}

	@Override
	protected String getModelName() {
		return "DynaBlot";
	}
}
