package com.obnozo.labimage.bt.preferencePages.external;

import com.obnozo.labimage.bt.preferencePages.DeviceImportPreferencePage;

/**
 * Uses the device import preference page unchanged and adds three preference-key constants built
 * at class load by decode.
 */
public class LIPreferencePageBtImageImport extends DeviceImportPreferencePage {
	public static final String PREFERENCE_PREFIX = decode(""); //$NON-NLS-1$
	public static final String IMAGE_IMPORT_ROTATION = decode(""); //$NON-NLS-1$
	public static final String IMAGE_IMPORT_MIRROR = decode(""); //$NON-NLS-1$

	/**
	 * XORs every character with a repeating five value key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key is chosen by position modulo 5. For example, index 7 gives 7 % 5 = 2 and key
			// 121.
			switch (i % 5) {
			case 0:
				key = 113;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 72;
				break;
			}
			// XOR with the same key twice restores a character, so this routine also turns plain
			// text into its input form.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal keys share one String instance.
		return new String(chars).intern();
	}
}
