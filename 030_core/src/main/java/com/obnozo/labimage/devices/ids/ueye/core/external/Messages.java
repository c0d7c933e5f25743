/*
 * Holds localized message strings through Eclipse NLS. The first static block builds BUNDLE_NAME
 * from a character array, and the second passes that name to NLS.initializeMessages, which fills
 * each public static String field from the bundle entry whose key matches the field name. Java
 * runs static blocks in textual order, so the bundle name is set before it is used.
 */
package com.obnozo.labimage.devices.ids.ueye.core.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME;
	static {
		// XOR-decode the obfuscated bundle name
		char ac[] = "".toCharArray();
		// This uses a different five-key cycle from decode in the controller class: index 6 gives
		// 6 % 5 = 1, so its key is 1.
		for (int l = 0; l < ac.length; l++) {
			int key;
			switch (l % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 70;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 113;
				break;
			}
			ac[l] = (char) (ac[l] ^ key);
		}
		BUNDLE_NAME = (new String(ac)).intern();
	}

	/**
	 * NLS binds these fields by name, so renaming a field breaks its link to the bundle key.
	 */
	public static String AbstractControllerImageIdsUeyeCore_0;
	public static String AbstractControllerImageIdsUeyeCore_1;
	public static String AbstractControllerImageIdsUeyeCore_2;
	public static String Error;
	public static String CompositeControlCaptureIdsUeye_11;
	public static String CompositeControlCaptureIdsUeye_12;
	public static String CompositeControlCaptureIdsUeye_14;
	public static String CompositeControlCaptureIdsUeye_15;
	public static String CompositeControlCaptureIdsUeye_16;
	public static String CompositeControlCaptureIdsUeye_17;
	public static String CompositePropertiesIdsUeye_0;
	public static String ControllerImageIdsUeye_0;
	public static String ControllerImageIdsUeye_1;
	public static String ControllerImageIdsUeye_2;
	public static String ControllerImageIdsUeye_3;
	public static String ControllerImageIdsUeye_4;
	public static String ControllerImageIdsUeye_5;
	public static String ControllerImageIdsUeye_8;
	public static String DeviceIdsUeye_0;
	public static String DeviceIdsUeye_1;
	public static String DeviceIdsUeye_2;
	public static String DeviceIdsUeye_3;
	public static String DeviceIdsUeye_4;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
