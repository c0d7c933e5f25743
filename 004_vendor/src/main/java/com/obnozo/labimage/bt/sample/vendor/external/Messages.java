/*
 * Holds the texts used by the vendor's blot processor handlers as public static strings, which NLS
 * fills by field name when the class is first initialised.
 */
package com.obnozo.labimage.bt.sample.vendor.external;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the vendor's blot processor handlers, read from the code's (hidden, blank) bundle name.
 */
public class Messages extends NLS {

	/**
	 * Passed to NLS.initializeMessages as the bundle's base name; the bundle's keys must match the
	 * field names below.
	 */
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	public static String CommandHandlerBtSampleDynablotReceiveData_0;
	public static String CommandHandlerBtSampleDynablotReceiveData_1;
	public static String CommandHandlerBtSampleDynablotReceiveData_2;
	public static String CommandHandlerBtSampleDynablotReceiveData_3;
	public static String CommandHandlerBtSampleDynablotReceiveData_5;
	public static String CommandHandlerBtSampleDynablotReceiveData_6;
	public static String CommandHandlerBtSampleDynablotReceiveData_7;
	public static String CommandHandlerBtSampleDynablotSendData_12;
	public static String CommandHandlerBtSampleDynablotSendData_13;
	public static String CommandHandlerBtSampleDynablotSendData_16;
	public static String CommandHandlerBtSampleDynablotSendData_17;
	public static String Error;
	public static String Warning;

	static {
		// Runs once, when the class is initialised, so every field is set before any handler reads
		// it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, since the class only carries static fields and is never instantiated.
	 */
	private Messages() {
	}
}
