/*
 * Holds preference keys and values as protected static strings, each built at class load by
 * running a literal through toChars and then decode. Static fields initialize in declaration
 * order, so workspaceRootPath is computed between preference20 and preference21. Loading this
 * class therefore requires the Eclipse platform instance location to be available. Subclasses and
 * classes in the same package read the constants directly.
 */
package com.obnozo.labimage.core.diagram.preferences;

import java.io.File;

import org.eclipse.core.runtime.Platform;

public class PreferenceConstants {

	protected static final String preference1 = decode(toChars(""));

	protected static final String preference2 = decode(toChars(""));

	protected static final String preference3 = decode(toChars(""));

	protected static final String preference4 = decode(toChars(""));

	protected static final String preference5 = decode(toChars(""));

	protected static final String preference6 = decode(toChars(""));

	protected static final String preference7 = decode(toChars(""));

	protected static final String preference8 = decode(toChars(""));

	protected static final String preference9 = decode(toChars(""));

	protected static final String preference10 = decode(toChars(""));

	protected static final String preference11 = decode(toChars(""));

	protected static final String preference12 = decode(toChars(""));

	protected static final String preference13 = decode(toChars(""));

	protected static final String preference14 = decode(toChars(""));

	protected static final String preference15 = decode(toChars(""));

	protected static final String preference16 = decode(toChars(""));

	protected static final String preference17 = decode(toChars(""));

	protected static final String preference18 = decode(toChars(""));

	protected static final String preference19 = decode(toChars(""));

	protected static final String preference20 = decode(toChars(""));
	
	/**
	 * Joins the instance location's URL path, the platform file separator and a decoded name into
	 * one path string.
	 */
	protected static final String workspaceRootPath = Platform.getInstanceLocation().getURL().getPath() + File.separator + decode(toChars(""));

	protected static final String preference21 = decode(toChars(""));

	protected static final String preference22 = decode(toChars(""));

	protected static final String preference23 = decode(toChars(""));

	protected static final String preference24 = decode(toChars(""));

	protected static final String preference25 = decode(toChars(""));

	protected static final String preference26 = decode(toChars(""));

	protected static final String preference27 = decode(toChars(""));

	protected static final String preference28 = decode(toChars(""));

	protected static final String preference29 = decode(toChars(""));

	protected static final String preference30 = decode(toChars(""));

	protected static final String preference31 = decode(toChars(""));

	protected static final String preference32 = decode(toChars(""));

	protected static final String preference33 = decode(toChars(""));
	
	protected static final String preference34 = decode(toChars(""));

	protected static final String preference35 = decode(toChars(""));

	protected static final String preference36 = decode(toChars(""));

	protected static final String preference37 = decode(toChars(""));

	protected static final String preference38 = decode(toChars(""));

	protected static final String preference39 = decode(toChars(""));

	protected static final String preference40 = decode(toChars(""));

	protected static final String preference41 = decode(toChars(""));

	protected static final String preference42 = decode(toChars(""));

	protected static final String preference43 = decode(toChars(""));

	protected static final String preference44 = decode(toChars(""));

	protected static final String preference45 = decode(toChars(""));

	protected static final String preference46 = decode(toChars(""));

	protected static final String preference47 = decode(toChars(""));

	protected static final String preference48 = decode(toChars(""));

	protected static final String preference49 = decode(toChars(""));

	protected static final String preference50 = decode(toChars(""));

	protected static final String preference51 = decode(toChars(""));
	
	protected static final String preference52 = decode(toChars(""));

	/**
	 * First decoding step: a one-character value gets its character flipped with 0x1f.
	 */
	private static char[] toChars(String value) {
		// toCharArray gives a fresh array, so the flips below and in decode change that copy and
		// never the literal itself.
		char[] chars = value.toCharArray();
		// Only one-character values get this extra flip; other lengths reach decode unchanged. For
		// a single 'A' (0x41), this step gives 0x5E and decode's first key 20 then gives 0x4A.
		if (chars.length == 1) {
			while (chars.length == 0) {
			}
			// XOR with 0x1f undoes itself when applied twice, so the step is reversible.
			chars[0] ^= 0x1f;
		}
		return chars;
	}

	/**
	 * Second decoding step: every character is flipped with a repeating five-value key.
	 */
	private static String decode(char[] chars) {
		// Each position is visited once, and its key depends only on index modulo 5, cycling
		// through 20, 8, 60, 60, 31.
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 31;
					break;
			}
			// Flips in place; for example index 7 has 7 % 5 = 2, key 60, so 'A' (0x41) becomes
			// 0x7D.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		// Interning makes equal decoded constants share one String instance across the class.
		return new String(chars).intern();
	}
	
}
