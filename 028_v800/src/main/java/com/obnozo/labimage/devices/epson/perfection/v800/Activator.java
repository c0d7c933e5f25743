/*
 * Eclipse UI plug-in activator: start and stop keep the static instance that getDefault returns,
 * and each also ties its own public sessionToggled flag to the flag on TwainImportDialog.
 * PLUGIN_ID is built once at class load by a character-XOR loop.
 */
package com.obnozo.labimage.devices.epson.perfection.v800;

import com.obnozo.labimage.devices.epson.perfection.v800.calibration.TwainImportDialog;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID;

	// The shared instance
	private static Activator plugin;
	
	static {
		final char[] tmpCharArray = "".toCharArray();
		final int length = tmpCharArray.length;
		for (int i = 0; i < length; i++) {
			tmpCharArray[i] = (char) (tmpCharArray[i] ^ new int[] {
					5, 83, 76, 46, 56 }[i % 5]);
		}
		PLUGIN_ID = new String(tmpCharArray).intern();
	}

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The flag is read before super.start. It changes only when the dialog's flag is set, and
		// then it becomes the inverse of this earlier value.
		boolean debugBefore = sessionToggled;
		super.start(context);
		plugin = this;
		if (TwainImportDialog.sessionToggled) {
			sessionToggled = !debugBefore;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		boolean debugBefore = sessionToggled;
		plugin = null;
		super.stop(context);
		// This uses the value read before shutdown. When that value was true, the dialog's flag is
		// flipped.
		if (debugBefore) {
			TwainImportDialog.sessionToggled = !TwainImportDialog.sessionToggled;
		}
	}

	/**
	 * Returns the shared instance
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null before start and after stop.
		return plugin;
	}

	public static boolean sessionToggled = false;
}
