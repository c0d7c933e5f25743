package com.obnozo.labimage.devices.atik.camera.core.external;

import com.obnozo.labimage.devices.atik.camera.core.device.AtikCameraDevice;

/**
 * Public base of the Atik camera devices.
 */
public abstract class LIAbstractDeviceAtikCamera extends AtikCameraDevice {

	/** unit of the temperatures shown for the camera */
	public static final String TEMPERATURE_UNIT = "\u00B0C"; //$NON-NLS-1$
}
