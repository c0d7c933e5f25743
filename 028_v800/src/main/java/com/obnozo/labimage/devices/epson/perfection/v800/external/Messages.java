/*
 * Holds the V800 device's display strings: the static initializer has NLS fill each public static
 * String field from the bundle named by BUNDLE_NAME, matching keys to field names.
 */
package com.obnozo.labimage.devices.epson.perfection.v800.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	public static String DeviceEpsonPerfectionV800_0;

	public static String DeviceEpsonPerfectionV800_1;

	public static String DeviceEpsonPerfectionV800_2;

	public static String DeviceEpsonPerfectionV800_3;

	public static String DeviceEpsonPerfectionV800_23;

	public static String DeviceEpsonPerfectionV800_24;

	public static String DeviceEpsonPerfectionV800_29;

	public static String DeviceEpsonPerfectionV800_30;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, because callers use only the static fields.
	 */
	private Messages() {
	}
}
