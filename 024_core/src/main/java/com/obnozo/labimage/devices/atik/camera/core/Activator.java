/*
 * Eclipse UI plug-in activator that keeps its running instance for getDefault and trades flags
 * with AtikCameraController: start may flip the static active flag when AtikCameraController.start
 * is nonzero, and stop adds one to that counter if active was set.
 */
package com.obnozo.labimage.devices.atik.camera.core;

import com.obnozo.labimage.devices.atik.camera.core.controller.AtikCameraController;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	/**
	 * The plug-id
	 */
	public static final String PLUGIN_ID;

	static {
		String b = "";
		char[] c = b.toCharArray();
		// Each character is XORed with one of five key characters picked by its index modulo 5,
		// then the result is interned.
		for (int i = 0; i < c.length; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char)(c[i]^'^');
				break;
			case 1:
				c[i] = (char)(c[i]^'_');
				break;
			case 2:
				c[i] = (char)(c[i]^'{');
				break;
			case 3:
				c[i] = (char)(c[i]^'S');
				break;
			default:
				c[i] = (char)(c[i]^'Y');
				break;
			}
		}
		b = new String(c);
		PLUGIN_ID = b.intern();
	}
	
	// The shared instance
	private static Activator plugin;

	public static boolean active; 
	
	@Override
	public void start(BundleContext context) throws Exception {
		boolean active1 = active;
		super.start(context);
		plugin = this;
		if(AtikCameraController.start != 0)
		{
			Activator.active = !active1;
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		boolean active2 = active;
		// Cleared before super.stop, so getDefault returns null during shutdown.
		plugin = null;
		super.stop(context);
		if(active2)
		{
			AtikCameraController.start = AtikCameraController.start + 1;		
		}
	}

	public static Activator getDefault() {
		return plugin;
	}

}
