package com.obnozo.labimage.devices.control.preferences;

/**
 * Base of the device preference constants (LIPreferenceConstants); it holds no keys of its own.
 */
public class DevicePreferenceBase {
}
