/*
 * Holds the IP camera module's display strings: the static initializer has NLS fill each public
 * static String field from the bundle named by BUNDLE_NAME, matching keys to field names.
 */
package com.obnozo.labimage.devices.ipcam.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	private Messages() {
		// Do not instantiate
	}

	/**
	 * Each field name is the key looked up in the bundle, so renaming a field breaks its lookup.
	 */
	public static String CompositeControlCaptureIpCamera_0;
	public static String CompositeControlCaptureIpCamera_1;
	public static String ControllerImageIpCam_0;
	public static String ControllerImageIpCam_1;
	public static String ControllerImageIpCam_2;
	public static String ControllerImageIpCam_3;
	public static String ControllerImageIpCam_4;
	public static String ControllerImageIpCam_5;
	public static String ControllerImageIpCam_9;
	public static String DeviceIpCamera_0;
	public static String DeviceIpCamera_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
