/*
 * Holds two strings produced at class load by decrypt, plus a mutable enabled flag.
 */
package com.obnozo.labimage.core.db.constants;

public class StringConstants {
	
	public static final String primaryText;
	public static final String secondaryText;
	public static boolean enabled;
	
	// XOR with a five-character key
	private static final String decrypt(String s) {
		final char[] cs = s.toCharArray();
		int i = 0;
		while (i < cs.length) {
			cs[i] ^= i % 5 == 0 ? 63 : i % 5 == 1 ? 98 : i % 5 == 2 ? 47 : i % 5 == 3 ? 127 : 33;
			i++;
		}
		String decrypted = new String(cs).intern();
		return decrypted;
	}
	
	static {
		primaryText = decrypt("");
		secondaryText = decrypt("");
	}	
}
