/*
 * Holds eleven string keys as public constants, each produced during class initialization by
 * passing a literal through decode. Decode XORs every character with a key that cycles over five
 * positions and interns the result, so equal keys are the same object.
 */
package com.obnozo.labimage.core.diagram.metadata;

public class MetadataConstants {
	
	public static final String textKeyA = decode("");
	public static final String textKeyB = decode("");
	public static final String textKeyC = decode("");
	public static final String textKeyD = decode("");
	public static final String textKeyE = decode("");
	public static final String textKeyF = decode("");
	public static final String textKeyG = decode("");
	public static final String textKeyH = decode("");
	public static final String textKeyI = decode("");
	public static final String textKeyJ = decode("");
	public static final String textKeyK = decode("");

	// decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 24;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
