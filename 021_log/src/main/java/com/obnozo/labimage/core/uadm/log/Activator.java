/*
 * Bundle activator that keeps the running plug-in instance in a static field from start until
 * stop, so getDefault returns it only while the bundle is active and null otherwise.
 */
package com.obnozo.labimage.core.uadm.log;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {
	private static Activator plugin;

	/** plug-in id */
	public static final String PLUGIN_ID;
	static {
		// Each character of the id literal is XOR-ed with a key that repeats every five positions,
		// and the result is interned.
		char[] c = "".toCharArray();
		for (int i = 0; i < c.length; i++) {
			switch (i % 5) {
			case 0: c[i] ^= 'U'; break;
			case 1: c[i] ^= '3'; break;
			case 2: c[i] ^= ':'; break;
			case 3: c[i] ^= 'B'; break;
			case 4: c[i] ^= '*'; break;
			}
		}
		PLUGIN_ID = new String(c).intern();
	}

	@Override public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
