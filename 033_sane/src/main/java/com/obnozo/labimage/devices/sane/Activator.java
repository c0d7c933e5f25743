/*
 * Plug-in lifecycle hook: start stores the running instance in a static field so getDefault can
 * return it, and stop clears that field before the superclass shuts the bundle down.
 */
package com.obnozo.labimage.devices.sane;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator for this plug-in.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID;
	static {
		PLUGIN_ID = "";
	}	
	
	private static Activator plugin;

	/**
	 * Shared counter: SaneOptionsDialog.configureShell raises it while toggled is set, and
	 * okPressed reads it.
	 */
	public static int state;
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	
	public static Activator getDefault() {
		return plugin;
	}
}
