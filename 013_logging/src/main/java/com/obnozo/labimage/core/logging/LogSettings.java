package com.obnozo.labimage.core.logging;

import java.io.File;

import org.apache.log4j.Level;

/**
 * Shared log4j levels and settings.
 *
 */
public class LogSettings {

	public static final Level allLevel = Level.ALL;

	/**
	 * The system property key whose value starts the class path below
	 */
	private static final String propertyKey = decode(toChars("")); //$NON-NLS-1$

	/**
	 * The system property value, a path separator, a decoded entry and a file separator
	 */
	public static final String classPath = String.valueOf(System.getProperties().getProperty(propertyKey)) + File.pathSeparator + decode(toChars("")) + File.separator; //$NON-NLS-1$

	public static final int maxEvents = 1000;

	public static final Level traceLevel = Level.TRACE;
	public static final Level warnLevel = Level.WARN;
	// This one we can modify
	public static Level errorLevel = Level.ERROR;

	public static final String lookupKeyOne = decode(toChars(""));
	public static final String lookupKeyTwo = decode(toChars(""));
	public static final String lookupKeyThree = decode(toChars(""));
	public static final String lookupKeyFour = decode(toChars(""));
	public static final String lookupKeyFive = decode(toChars(""));
	public static final String lookupKeySix = decode(toChars(""));
	public static final String lookupKeySeven = decode(toChars(""));

	/**
	 * First decoding step: a single character is masked on its own.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x76;
		}
		return chars;
	}

	/**
	 * Second decoding step: every character is masked with a rotating five-part key.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 18;
				break;
			case 3:
				key = 108;
				break;
			default:
				key = 118;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
