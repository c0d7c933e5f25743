/*
 * Defines an abstract uEye camera controller layer with constants that name its device settings
 * and overrides that each forward unchanged to UeyeCameraController. The static initializer
 * computes every setting-name constant once by passing a literal through decode, so all of them
 * are fixed before any instance exists. Lifecycle, capture, property access, autofocus,
 * region-of-interest and white-balance calls all take their behavior from the superclass, which
 * leaves subclasses a single place to override them.
 */
package com.obnozo.labimage.devices.ids.ueye.core.external;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.ids.ueye.core.controller.UeyeCameraController;

import org.eclipse.core.runtime.IProgressMonitor;

@SuppressWarnings("all")
public abstract class LIAbstractControllerImageIdsUeyeCore extends
		UeyeCameraController {

	/**
	 * Each constant is final and gets its value only from the static block below.
	 */
	public static final String DEVICE_SETTING_CAMERA_IDS_MODEL;
	public static final String DEVICE_SETTING_CAMERA_IDS_EXPOSURE;
	public static final String DEVICE_SETTING_CAMERA_IDS_GAIN;
	public static final String DEVICE_SETTING_CAMERA_IDS_PIXEL_TYPE;
	public static final String DEVICE_SETTING_CAMERA_IDS_IMAGE_RESOLUTION;

	public static final String DEVICE_SETTING_CAMERA_IDS_AUTO_EXPOSURE_GAIN;

	public static final String DEVICE_SETTING_CAMERA_IDS_AUTO_FOCUS;
	public static final String DEVICE_SETTING_CAMERA_IDS_AUTO_FOCUS_POINT;

	public static final String DEVICE_SETTING_CAMERA_IDS_AUTOMATIC_WHITE_BALANCE;

	/**
	 * Because this is static and mutable, one value is shared by every instance of every subclass.
	 */
	public static int ueyeIndex;

	static {
		// The assignment order differs from the declaration order, which is harmless because
		// decode keeps no state between calls.
		DEVICE_SETTING_CAMERA_IDS_IMAGE_RESOLUTION = decode("");
		DEVICE_SETTING_CAMERA_IDS_AUTO_FOCUS = decode("");
		DEVICE_SETTING_CAMERA_IDS_MODEL = decode("");
		DEVICE_SETTING_CAMERA_IDS_GAIN = decode("");
		DEVICE_SETTING_CAMERA_IDS_AUTO_EXPOSURE_GAIN = decode("");
		DEVICE_SETTING_CAMERA_IDS_EXPOSURE = decode("");
		DEVICE_SETTING_CAMERA_IDS_AUTOMATIC_WHITE_BALANCE = decode("");
		DEVICE_SETTING_CAMERA_IDS_PIXEL_TYPE = decode("");
		DEVICE_SETTING_CAMERA_IDS_AUTO_FOCUS_POINT = decode("");
	}

	// XOR-decodes an obfuscated string constant with a five-value key
	private static String decode(String s) {
		// toCharArray returns a new array, so the input string is never changed.
		char[] ac = s.toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int key;
			// The key repeats every five characters: the character at index 7 gives 7 % 5 = 2 and
			// is XORed with 80, the same key as index 2.
			switch (j % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 2;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		// Interning makes equal results the same String instance.
		return (new String(ac)).intern();
	}

	public LIAbstractControllerImageIdsUeyeCore(DeviceInstance deviceInstance) {
		super(deviceInstance);
	}

	/**
	 * Returns the superclass result unchanged, and each override below likewise passes its
	 * arguments straight to UeyeCameraController.
	 */
	@Override
	public boolean initController(IProgressMonitor monitor) {
		return super.initController(monitor);
	}

	@Override
	public void closeController() {
		super.closeController();
	}

	@Override
	public void captureImageData(Object data) {
		super.captureImageData(data);
	}

	@Override
	public String getDeviceProperty(String name) {
		return super.getDeviceProperty(name);
	}

	@Override
	public Object setDeviceProperty(String name, Object value) {
		return super.setDeviceProperty(name, value);
	}

	@Override
	public String getCameraModel() {
		return super.getCameraModel();
	}

	@Override
	public boolean isAutoFocusSupported() {
		return super.isAutoFocusSupported();
	}

	@Override
	public int getAutoFocusMin() {
		return super.getAutoFocusMin();
	}

	@Override
	public int getAutoFocusMax() {
		return super.getAutoFocusMax();
	}

	@Override
	public int getAutoFocusIncrement() {
		return super.getAutoFocusIncrement();
	}

	@Override
	public int getAutoFocusPoint() {
		return super.getAutoFocusPoint();
	}

	@Override
	public boolean isRoiSettableSupported() {
		return super.isRoiSettableSupported();
	}

	@Override
	public boolean isAutoWhiteBalanceSupported() {
		return super.isAutoWhiteBalanceSupported();
	}

	@Override
	public boolean isAutoWhiteBalanceEnabled() {
		return super.isAutoWhiteBalanceEnabled();
	}

	@Override
	public void enableAutoWhiteBalance(int value) {
		super.enableAutoWhiteBalance(value);
	}

}
