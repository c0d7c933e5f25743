package com.obnozo.labimage.core.diagram.external.lm;

import com.wibu.cm.CodeMeter;

import org.eclipse.core.runtime.Platform;

/**
 * Base class for freeware licenses. Sub-classes supply the license data;
 * a freeware license is only allowed for one specific product id.
 */
public abstract class LIAbstractFreewareLicense {
	
	private static final String productId = stringDecode("");
	
	/** Reverses the XOR obfuscation of a string constant. */
	private static String stringDecode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 42;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public boolean isFreewareLicenseAllowed(){
		return Platform.getProduct().getId().equals(productId);
	}
	
	public abstract int getFeaturesMap();

	public abstract int getProductCode();

	public abstract int getFirmCode();

	public abstract String getProductItemText();
	
	public abstract String getLicenseInformation();

	public String getSerial(){
		return "";
	}

	public CodeMeter.CMTIME getExpTime(){
		return null;
	}
		
}
