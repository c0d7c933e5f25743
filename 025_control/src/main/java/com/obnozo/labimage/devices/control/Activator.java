/*
 * Acts as the plugin's lifecycle hook: start stores this instance in the static field that
 * getDefault returns, and stop clears it before the superclass stops. PLUGIN_ID is built in the
 * static initializer by XORing each character with a five-value key.
 */
package com.obnozo.labimage.devices.control;

import com.obnozo.labimage.devices.control.capture.AbstractImageController;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator for devices.control.Plugin
 */
public class Activator  extends AbstractUIPlugin{

	// the plugin id is stored XOR encoded
	static {
		char[] chars = "".toCharArray();
		// The key repeats every five characters through key[i % 5], and intern() makes equal ids
		// share one String instance.
		int[] key = {76, 28, 102, 46, 104};
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= key[i % 5];
		PLUGIN_ID = new String(chars).intern();
	}

	public static final String PLUGIN_ID;

	/**
	 * Set in start and cleared in stop, so getDefault returns null before start and after stop.
	 */
	private static Activator plugin;
	public static boolean started = false;
	
	/**
	 * Instantiates a new activator.
	 */
	public Activator() {

		super();		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The flag is read before super.start; it is flipped only when
		// AbstractImageController.instanceCount is nonzero.
		boolean _started = started;
		
		super.start(context);		
		plugin = this;
		
		if (0 != AbstractImageController.instanceCount)
			started = !_started;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The flag is captured first; if it was true, instanceCount is incremented after the
		// superclass has stopped.
		boolean _started = started;
		
		plugin = null;		
		super.stop(context);
		
		if (_started)
			++AbstractImageController.instanceCount;
	}

	public static Activator getDefault() {

		return plugin;
	}
	
}
