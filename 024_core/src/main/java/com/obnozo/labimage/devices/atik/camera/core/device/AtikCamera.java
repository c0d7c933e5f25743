package com.obnozo.labimage.devices.atik.camera.core.device;

import com.obnozo.labimage.devices.atik.camera.core.external.LIAbstractDeviceAtikCamera;

/**
 * The Atik camera device, registered through the device extension.
 */
public class AtikCamera extends LIAbstractDeviceAtikCamera {
}
