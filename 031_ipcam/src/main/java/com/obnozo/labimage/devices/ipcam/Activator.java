/*
 * Publishes the running Eclipse UI plug-in instance through a static field so other code can reach
 * it via getDefault. The framework calls start and stop: start registers the instance after the
 * superclass has started, and stop clears it before the superclass shuts down. Outside that window
 * getDefault returns null. PLUGIN_ID is built once at class load by decode.
 */
package com.obnozo.labimage.devices.ipcam;

import com.obnozo.labimage.devices.ipcam.camera.IpCamDevice;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	
	// The plug-in ID
	public static final String PLUGIN_ID = decode(""); 
	
	// The shared instance
	private static Activator plugin;
	public static int instanceCount;

	/**
	 * The constructor
	 */
	public Activator() {
		// empty
	}

	// Decodes an obfuscated string constant
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its position modulo 5; for example,
		// position 7 gives 7 % 5 = 2, so key 32 is used. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		int count = instanceCount;
		// The superclass must finish starting before the shared instance is published, so
		// getDefault never returns a half-started plug-in.
		super.start(context);
		plugin = this;
		if (IpCamDevice.updateCounter != 0) {
			count++;
			instanceCount = count;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		int count = instanceCount;
		// The shared reference is cleared before the superclass stops, so callers see null rather
		// than a plug-in that is shutting down.
		plugin = null;
		super.stop(context);
		if (count != 0) {
			IpCamDevice.updateCounter++;
		}
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return The shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
