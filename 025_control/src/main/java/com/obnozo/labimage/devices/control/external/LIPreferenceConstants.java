/*
 * Defines four string constants, each built once at class initialization by passing a literal
 * through decode, which XORs every character with a position-dependent key and interns the result;
 * the class has no other state.
 */
package com.obnozo.labimage.devices.control.external;

import com.obnozo.labimage.devices.control.preferences.DevicePreferenceBase;

public class LIPreferenceConstants extends DevicePreferenceBase{
	
	public static final String KEY_RECTANGLE = decode(""); //$NON-NLS-1$
	public static final String KEY_CIRCLE 	= decode(""); //$NON-NLS-1$
	
	public static final String DEVICETYPE_STAGES_ID 	= decode(""); //$NON-NLS-1$
	public static final String DEVICETYPE_CAMERA_ID 	= decode(""); //$NON-NLS-1$
	
	// decodes an XOR-obfuscated literal
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++){
			int key;
			// Keys cycle every five characters, so index 6 uses 11 and index 9 uses 110.
			switch (i % 5){
				case 0:
					key = 49;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
