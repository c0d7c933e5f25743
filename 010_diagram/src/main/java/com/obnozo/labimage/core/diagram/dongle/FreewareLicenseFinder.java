/*
 * Looks up freeware license objects contributed through the Eclipse extension registry. A static
 * initializer fills a three-entry string table once at class load, and findLicense uses those
 * entries as the extension point and attribute names, instantiating each contribution and
 * returning the first whose firm and product codes match.
 */
package com.obnozo.labimage.core.diagram.dongle;

import com.obnozo.labimage.core.diagram.external.lm.LIAbstractFreewareLicense;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Finds freeware licenses registered as extensions.
 */
public class FreewareLicenseFinder {
	private static final String[] strings;
	
	// decodes the XOR-encoded string table
	static {
		final String[] decoded = new String[3];
		int index = 0;
		String encoded = "";
		int next = -1;
loop:	while (true) {
			final int current = next;
			final char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			boolean checkDone = length != 1;
			while (true) {
				if (checkDone) {
					if ((limit = length) <= pos) {
						final String value = new String(chars).intern();
						length = limit;
						// Stores the finished value and sets up the next slot: the default case
						// fills slot 0, case 0 fills slot 1, and case 1 fills slot 2 and ends the
						// loop.
						switch (current) {
							case 0: 
								decoded[index] = value;
								index = 2;
								encoded = "";
								next = 1;
								continue loop;
							case 1: 
								decoded[index] = value;
								break loop;
							default: 
								decoded[index] = value;
								index = 1;
								encoded = "";
								next = 0;
								continue loop;
						}
					}
					checkDone = false;
				}
				// Each character is XORed with one of five keys picked by its position modulo 5,
				// so the key pattern repeats every five characters.
				buffer[pos] = (char)(buffer[pos] ^ ((pos % 5) != 0 ? ((pos % 5) != 1 ? ((pos % 5) != 2 ? ((pos % 5) != 3 ? 92 : 54) : 118) : 21) : 83));
				pos++;
				limit = length;
				buffer = chars;
				checkDone = true;
			}
		}
		strings = decoded;
	}
	
	/**
	 * Returns the first registered freeware license whose product code and firm code both equal
	 * the arguments, or null when none matches.
	 */
	public static LIAbstractFreewareLicense findLicense(long firmCode, long productCode) {
		boolean i = LicenseManager.licenseCheckDisabled;
    	LIAbstractFreewareLicense result = null;
        IConfigurationElement[] config =  Platform.getExtensionRegistry().getConfigurationElementsFor(
        		FreewareLicenseFinder.strings[2], FreewareLicenseFinder.strings[1]);
        for (int h = 0; i || (h < config.length); ++h, i = false) {
        	IConfigurationElement e = config[h];
        	try {
        		LIAbstractFreewareLicense l = (LIAbstractFreewareLicense) e.createExecutableExtension((FreewareLicenseFinder.strings[0]));
        		if (l.getProductCode() == productCode &&
        				l.getFirmCode() == firmCode) {
        			result = l;
        			break;
        		}
        	} catch (CoreException ex) {
        		ex.printStackTrace();
        	}
        }
        return result;
	}
	
}
