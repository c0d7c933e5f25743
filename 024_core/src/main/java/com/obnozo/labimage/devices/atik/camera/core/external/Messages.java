/*
 * Holds the translated texts of the Atik camera classes as public static strings that NLS fills in
 * once, when the class is first loaded.
 */
package com.obnozo.labimage.devices.atik.camera.core.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name passed to NLS.initializeMessages, which reads the properties for it and assigns
	 * each value to the field whose name matches its key.
	 */
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	/**
	 * Field names are the keys; they are sorted as strings, so _10 to _17 come before _3.
	 */
	public static String AbstractDeviceAtikCamera_0;
	public static String AbstractDeviceAtikCamera_1;
	public static String AbstractDeviceAtikCamera_10;
	public static String AbstractDeviceAtikCamera_11;
	public static String AbstractDeviceAtikCamera_12;
	public static String AbstractDeviceAtikCamera_13;
	public static String AbstractDeviceAtikCamera_14;
	public static String AbstractDeviceAtikCamera_15;
	public static String AbstractDeviceAtikCamera_16;
	public static String AbstractDeviceAtikCamera_17;
	public static String AbstractDeviceAtikCamera_3;
	public static String AbstractDeviceAtikCamera_4;
	public static String AbstractDeviceAtikCamera_5;
	public static String AbstractDeviceAtikCamera_6;
	public static String AbstractDeviceAtikCamera_7;
	public static String AbstractDeviceAtikCamera_8;
	public static String AbstractDeviceAtikCamera_9;
	public static String CompositeControlCapture_1;
	public static String CompositePropertiesAtikCamera_0;
	public static String CompositePropertiesAtikCamera_1;
	public static String CompositePropertiesAtikCamera_2;
	public static String CompositePropertiesAtikCamera_3;
	public static String CompositeSettings_3;
	public static String CompositeSettings_4;
	public static String ControllerImageAtikCamera_0;
	public static String ControllerImageAtikCamera_1;
	public static String ControllerImageAtikCamera_10;
	public static String ControllerImageAtikCamera_12;
	public static String ControllerImageAtikCamera_2;
	public static String ControllerImageAtikCamera_3;
	public static String ControllerImageAtikCamera_4;
	public static String ControllerImageAtikCamera_6;
	public static String ControllerImageAtikCamera_8;
	public static String Error;
	public static String ErrorConfiguration;
	public static String ExecutionController_0;
	public static String HardwareInitialization_7;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances: the class is only a holder for its static fields.
	 */
	private Messages() {
	}
}
