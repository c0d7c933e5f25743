/*
 * Holds the localized texts for the plot view and page. The bundle name is rebuilt first, then NLS
 * fills the public String fields from that bundle.
 */
package com.obnozo.labimage.core.plot3d.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME;
	
	static {
		// Each character is XORed with a key picked by its position modulo 5.
		char[] encStrBuff = "".toCharArray();
		int encStrI = 0;
		while (encStrI < encStrBuff.length) {
			char encStrC = encStrBuff[encStrI];
			switch (encStrI % 5) {
				case 0: encStrC ^= 87; break;
				case 1: encStrC ^= 98; break;
				case 2: encStrC ^= 92; break;
				case 3: encStrC ^= 26; break;
				default: encStrC ^= 28; break;
			}
			encStrBuff[encStrI] = encStrC;
			encStrI++;
		}
		BUNDLE_NAME = new String(encStrBuff).intern();
	}
	
	public static String Plot3dPage_0;
	public static String Plot3dPage_1;
	public static String Plot3dView_0;
	
	static {
		// This block must stay after the one above, since static initializers run in order and
		// BUNDLE_NAME has to be set first.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	private Messages() {
	}
}
