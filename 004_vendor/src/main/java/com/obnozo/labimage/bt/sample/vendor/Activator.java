/*
 * Tracks the plug-in's running instance, set in start and cleared in stop, and exposes it through
 * getDefault. On stop it also increments the shared SubTestAssigner counter when the static active
 * flag is set, a flag that MarkerBandDetector toggles.
 */
package com.obnozo.labimage.bt.sample.vendor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static boolean active = false;
	
	// The plug-in ID
	public static final String PLUGIN_ID = unmask("");

	// The shared instance
	private static Activator plugin;
	
	// Reverses the XOR masking of a stored string
	private static String unmask(String masked) {
		// Each character is XORed with one of five keys picked by its position modulo five, so
		// running the routine twice restores the input; the result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
		if(active){
			SubTestAssigner.counter = SubTestAssigner.counter + 1;
		}
	}

	public static Activator getDefault() {
		return plugin;
	}

}
