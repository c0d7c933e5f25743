/*
 * Eclipse plug-in activator that keeps the running instance in a static field. While the bundle is
 * active, it also registers a StatusLogListener with the platform log, so platform statuses reach
 * the log4j-based logging. start runs the superclass first and then adds the listener; stop undoes
 * these steps in reverse order.
 */
package com.obnozo.labimage.core.logging;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID;

	// The shared instance
	private static Activator plugin;

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start returns, so getDefault gives null before start and after
		// stop.
		plugin = this;

		// Attach listeners
		log4jListener = new StatusLogListener();
		// From here on every platform log entry is passed to StatusLogListener.logging.
		Platform.addLogListener(log4jListener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Detach listeners
		Platform.removeLogListener(log4jListener);
		// The same instance that was added must be removed first; clearing the field then lets the
		// listener be collected.
		log4jListener = null;

		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null outside the window between start and stop.
		return plugin;
	}

	/**
	 * Holds the listener so stop can pass the same object to removeLogListener.
	 */
	private ILogListener log4jListener;

	// Decodes an XOR-scrambled string constant
	private static String fromXorChars(final char[] chars) {
		// Overwrites the given array in place, XORing each char with one of five keys chosen by
		// its index modulo 5; intern returns the pooled instance.
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] = (char)(chars[i] ^ 6);
					break;
				case 1:
					chars[i] = (char)(chars[i] ^ 89);
					break;
				case 2:
					chars[i] = (char)(chars[i] ^ 21);
					break;
				case 3:
					chars[i] = (char)(chars[i] ^ 33);
					break;
				default:
					chars[i] = (char)(chars[i] ^ 23);
					break;

			}
		}
		return new String(chars).intern();
	}

	static {
		// Runs at class load, so PLUGIN_ID is fixed before any activator exists.
		PLUGIN_ID = fromXorChars("".toCharArray());
	}
	
}
