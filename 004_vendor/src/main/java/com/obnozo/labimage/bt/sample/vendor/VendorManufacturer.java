/*
 * Supplies this plug-in's manufacturer identity. The id and name come from two masked labels
 * decoded at class load, and the activator is the shared Activator instance. Licensing is always
 * reported as true, and no start composite is provided.
 */
package com.obnozo.labimage.bt.sample.vendor;

import com.obnozo.labimage.bt.editor.external.LIStartCompositeBt;
import com.obnozo.labimage.bt.external.ILIManufacturer;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class VendorManufacturer implements ILIManufacturer {

	/**
	 * Index 0 holds the name and index 1 the id.
	 */
	private static final String[] labels = new String[]{unmask(""), unmask("")};

	// Reverses the XOR masking of a stored string
	private static String unmask(String masked) {
		// Uses the same XOR scheme as Activator, but with its own five-key cycle.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public String getId() {
		return labels[1];
	}

	public String getName() {
		return labels[0];
	}

	public AbstractUIPlugin getActivator() {
		// Null before the bundle starts and after it stops.
		return Activator.getDefault();
	}

	public boolean isLicensed() {
		return true;
	}

	public LIStartCompositeBt getStartComposite() {
		return null;
	}

}
