/*
 * Bundle activator for the MicroManager plugin. start keeps the running instance in a static field
 * that getDefault hands out, and stop clears it before the superclass shuts the bundle down.
 * PLUGIN_ID is computed once, in the static initializer, by passing a constant through decode.
 */
package com.obnozo.labimage.devices.control.micromanager;

import com.obnozo.labimage.devices.control.micromanager.controllers.MicroManagerImageController;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID;
	/**
	 * Set in start and cleared in stop, so getDefault returns null before the bundle starts and
	 * after it stops.
	 */
	private static Activator plugin;

	public static int startCount = 0;

	public Activator() {
		super();
	}

	public void start(BundleContext context) throws Exception {
		// The counter is read before super.start, and it changes only when the controller's
		// debugEnabled flag is set.
		int count = Activator.startCount;

		super.start(context);
		plugin = this;

		if (MicroManagerImageController.debugEnabled) {
			count++;
			Activator.startCount = count;
		}
	}

	public void stop(BundleContext context) throws Exception {
		int count = Activator.startCount;

		plugin = null;
		super.stop(context);

		if (count != 0) {
			MicroManagerImageController.debugEnabled = !MicroManagerImageController.debugEnabled;
		}
	}

	public static Activator getDefault() {
		return plugin;
	}
	
	static {
		PLUGIN_ID = decode("");//$NON-NLS-1$
	}
	
	// Reverses the XOR encoding of the string constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Each character is XORed with one of five values picked by its index modulo 5, so indexes
		// 0 and 5 both use 118 and index 6 uses 123; applying the same pass twice gives back the
		// input.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes the result the canonical pooled instance of that text.
		return new String(chars).intern();
	}
	
}
