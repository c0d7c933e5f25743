/*
 * Holds the localized strings for the DynaBlot device, its protocol send and delete handlers, and
 * its data-import and protocol-selection dialogs, as NLS fields. When the class loads, the static
 * initialiser has NLS fill each public static String field from the bundle named by BUNDLE_NAME,
 * matching each key to a field name. A field whose key is missing gets an NLS missing-message text
 * instead of null. The numbering of the field names has gaps; only declared fields are filled.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that NLS loads; it has to match the message file's
	 * location, or no field gets its text.
	 */
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	/**
	 * Private, so the class serves only as a holder of static fields.
	 */
	private Messages() {
		// Do not instantiate
	}

	/**
	 * Each field name is also its bundle key, so renaming a field requires renaming the key in the
	 * properties file.
	 */
	public static String AbstractDeviceDynexDynablot_0;
	public static String AbstractDeviceDynexDynablot_1;
	public static String AbstractDeviceDynexDynablot_2;
	public static String AbstractDeviceDynexDynablot_3;
	public static String AbstractDeviceDynexDynablot_4;
	public static String AbstractDeviceDynexDynablot_5;
	public static String AbstractDeviceDynexDynablot_6;
	public static String AbstractDeviceDynexDynablot_7;
	public static String AbstractDeviceDynexDynablot_8;
	public static String AbstractDeviceDynexDynablot_9;
	public static String AbstractDeviceDynexDynablot_10;
	public static String AbstractDeviceDynexDynablot_11;
	public static String AbstractDeviceDynexDynablot_12;
	public static String AbstractDeviceDynexDynablot_13;
	public static String AbstractDeviceDynexDynablot_14;
	public static String AbstractDeviceDynexDynablot_15;
	public static String AbstractDeviceDynexDynablot_17;
	public static String AbstractDeviceDynexDynablot_18;
	public static String AbstractDeviceDynexDynablot_19;
	public static String CommandHandlerDynablotProtocolDelete_0;
	public static String CommandHandlerDynablotProtocolDelete_1;
	public static String CommandHandlerDynablotProtocolDelete_2;
	public static String CommandHandlerDynablotProtocolDelete_3;
	public static String CommandHandlerDynablotProtocolDelete_4;
	public static String CommandHandlerDynablotProtocolSend_0;
	public static String CommandHandlerDynablotProtocolSend_1;
	public static String CommandHandlerDynablotProtocolSend_2;
	public static String CommandHandlerDynablotProtocolSend_5;
	public static String CommandHandlerDynablotProtocolSend_6;
	public static String DeviceDynexDynablot_0;
	public static String DeviceDynexDynablot_1;
	public static String DeviceDynexDynablot_2;
	public static String DeviceDynexDynablot_3;
	public static String DeviceDynexDynablot_4;
	public static String DeviceDynexDynablot_5;
	public static String DeviceDynexDynablot_6;
	public static String DeviceDynexDynablot_7;
	public static String DeviceDynexDynablot_8;
	public static String DeviceDynexDynablot_10;
	public static String DeviceDynexDynablot_11;
	public static String DialogDynablotSelectDataToImport_0;
	public static String DialogDynablotSelectDataToImport_1;
	public static String DialogDynablotSelectDataToImport_2;
	public static String DialogDynablotSelectDataToImport_3;
	public static String DialogDynablotSelectDataToImport_4;
	public static String DialogDynablotSelectDataToImport_5;
	public static String DialogDynablotSelectProtocols_0;
	public static String DialogDynablotSelectProtocols_1;
	public static String DialogDynablotSelectProtocols_2;
	public static String DialogDynablotSelectProtocols_3;
	public static String DialogDynablotSelectProtocols_4;
	public static String Error;
	public static String Information;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
