/*
 * Holds seven string constants that the static block fills once, at class load, by passing each
 * stored literal through decode. decode XORs every character with a key that repeats every five
 * positions. The enabled flag is a separate mutable field.
 */
package com.obnozo.labimage.core.helper.constants;

public class StringConstants {

	protected static final String firstKey;
	public static final String secondKey;
	public static final String thirdKey;
	protected static final String fourthKey;
	protected static final String fifthKey;
	protected static final String sixthKey;
	public static final String seventhKey;

	public static boolean enabled = false;

	static {
		thirdKey = decode("");
		fifthKey = decode("");
		seventhKey = decode("");
		firstKey = decode("");
		sixthKey = decode("");
		secondKey = decode("");
		fourthKey = decode("");
	}

	/**
	 * Reverses the XOR masking of a stored string constant.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			// The key depends only on the position: index 7 gives 7 % 5 = 2, so key 75, and
			// positions 0 and 4 share 73.
			switch (index % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 73;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		// intern returns the pooled instance, so equal decoded strings are the same object.
		return new String(chars).intern();
	}

}
