/*
 * Holds this device plugin's localized texts as public static String fields that NLS fills when
 * the class loads. The static block first rebuilds the bundle name by XOR-ing each character with
 * a key chosen by its position, then passes that name and this class to NLS.initializeMessages.
 * That call matches bundle keys to field names. Classes such as CalibrationDialog then read the
 * fields directly.
 */
package com.obnozo.labimage.devices.microtek.bio5000.plus.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Set once in the static block before initializeMessages runs, because NLS needs this name to
	 * locate the bundle.
	 */
	private static final String BUNDLE_NAME;
	public static String DeviceMicrotekBio5000Plus_0;
	public static String DeviceMicrotekBio5000Plus_1;
	public static String DeviceMicrotekBio5000Plus_10;
	public static String DeviceMicrotekBio5000Plus_11;
	public static String DeviceMicrotekBio5000Plus_12;
	public static String DeviceMicrotekBio5000Plus_13;
	public static String DeviceMicrotekBio5000Plus_14;
	public static String DeviceMicrotekBio5000Plus_15;
	public static String DeviceMicrotekBio5000Plus_16;
	public static String DeviceMicrotekBio5000Plus_17;
	public static String DeviceMicrotekBio5000Plus_18;
	public static String DeviceMicrotekBio5000Plus_19;
	public static String DeviceMicrotekBio5000Plus_2;
	public static String DeviceMicrotekBio5000Plus_20;
	public static String DeviceMicrotekBio5000Plus_21;
	public static String DeviceMicrotekBio5000Plus_22;
	public static String DeviceMicrotekBio5000Plus_23;
	public static String DeviceMicrotekBio5000Plus_24;
	public static String DeviceMicrotekBio5000Plus_25;
	public static String DeviceMicrotekBio5000Plus_26;
	public static String DeviceMicrotekBio5000Plus_27;
	public static String DeviceMicrotekBio5000Plus_28;
	public static String DeviceMicrotekBio5000Plus_29;
	public static String DeviceMicrotekBio5000Plus_3;
	public static String DeviceMicrotekBio5000Plus_30;
	public static String DeviceMicrotekBio5000Plus_31;
	public static String DeviceMicrotekBio5000Plus_32;
	public static String DeviceMicrotekBio5000Plus_4;
	public static String DeviceMicrotekBio5000Plus_5;
	public static String DeviceMicrotekBio5000Plus_6;
	public static String DeviceMicrotekBio5000Plus_7;
	public static String DeviceMicrotekBio5000Plus_8;
	public static String DeviceMicrotekBio5000Plus_9;
	public static String PreferencePageMicrotekBio5000Plus_0;
	public static String PreferencePageMicrotekBio5000Plus_1;
	public static String PreferencePageMicrotekBio5000Plus_2;
	public static String PreferencePageMicrotekBio5000Plus_3;
	public static String PreferencePageMicrotekBio5000Plus_4;
	public static String PreferencePageMicrotekBio5000Plus_5;
	public static String PreferencePageMicrotekBio5000Plus_6;
	public static String PreferencePageMicrotekBio5000Plus_7;
	static {
		// the bundle name is stored XOR-obfuscated
		char chars[] = "".toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			// The key cycles every five characters: position 7 gives 7 % 5 = 2, so key 66, and
			// position 5 wraps back to key 45.
			switch(i%5){
				case 0: key=45;break;
				case 1: key=54;break;
				case 2: key=66;break;
				case 3: key=18;break;
				default:key=111;break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		BUNDLE_NAME = new String(chars).intern();
		// Assigns each public static field the bundle value whose key equals the field name, so
		// this must follow the BUNDLE_NAME assignment.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor means the class only carries static fields and is never
	 * instantiated.
	 */
	private Messages() {
	}
}
