/*
 * Holds localized message strings as public static fields that are filled once, when the class
 * loads. The static block builds the bundle name by XOR-ing each character with a key that repeats
 * every five positions. It then passes that name to NLS.initializeMessages, which assigns each
 * field from the bundle entry whose key matches the field's name. Callers read the fields directly
 * and never create an instance.
 */
package com.obnozo.labimage.devices.sane.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Assigned only in the static block, before it is passed to initializeMessages.
	 */
	private static final String BUNDLE_NAME;

	private Messages() {
		// Do not instantiate
	}

	/**
	 * NLS binds a field to a bundle entry by the field's exact name, so renaming a field changes
	 * which entry it receives.
	 */
	public static String DeviceSane_0;
	public static String DeviceSane_1;
	public static String DeviceSane_2;
	public static String DeviceSane_3;
	public static String DeviceSane_4;
	public static String DeviceSane_5;
	public static String DeviceSane_6;
	public static String DeviceSane_7;
	public static String DeviceSane_8;
	public static String DeviceSane_9;
  public static String DeviceSane_10;
  public static String DeviceSane_11;
  public static String DeviceSane_12;
  public static String DeviceSane_13;
  public static String DeviceSane_14;
  public static String DeviceSane_16;
  public static String DeviceSane_18;
  public static String DeviceSane_19;
  public static String DeviceSane_20;
  public static String DeviceSane_21;
  public static String DeviceSane_22;
  public static String DeviceSane_23;
  public static String DeviceSane_24;
  public static String DeviceSane_25;
  public static String DeviceSane_26;
  public static String DeviceSane_27;
	public static String DialogSaneOptions_0;
	public static String DialogSaneOptions_1;
	public static String DialogSaneOptions_2;
	
	static {
		// decode the bundle name (XOR with a repeating 5-value key)
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key depends on the position modulo 5; for example, index 7 gives 7 % 5 = 2, so
			// key 78.
			switch (i % 5) {
			case 0:
				key = 55;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The decoded name is interned before use.
		BUNDLE_NAME = new String(chars).intern();
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
