/*
 * Two public string constants for calibrations, both computed at class load by the same routine
 * from identical arguments, so label and key are equal strings and, being interned, the same
 * instance.
 */
package com.obnozo.labimage.core.calibration.d;

public class CalibrationConstants {
	public static final String calibrationLabel = decode("", 37, 1, 126, 94, 105);
	public static final String calibrationKey = decode("", 37, 1, 126, 94, 105);
	
	/**
	 * Reverses the XOR obfuscation of a string constant, using the five key values in turn.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
