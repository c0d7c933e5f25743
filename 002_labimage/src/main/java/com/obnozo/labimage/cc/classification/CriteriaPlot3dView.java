/*
 * Specialises the LabImage 3D plot view with its own view identifier in VIEW_ID and an isLicensed
 * answer that is always true.
 */
package com.obnozo.labimage.cc.classification;

import com.obnozo.labimage.core.plot3d.external.LIPlot3dView;

public class CriteriaPlot3dView extends LIPlot3dView{

	public static final String VIEW_ID = decode("");
	
	
	@Override
	protected boolean isLicensed() {
		return true;
	}

	// strings are stored XOR-encoded with a five-value rotating key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 64;
					break;
			}
			// The key depends only on the index modulo 5, so it repeats every five characters; for
			// example, index 7 gives 7 % 5 = 2 and uses 51.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern() returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}
	
}
