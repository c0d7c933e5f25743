package com.obnozo.labimage.tlc;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
	public static boolean controlFlag;
	public static boolean countingEnabled;
	public static boolean flagToggle;
	public static boolean stateToggle;

	// The plug-in ID
	public static final String PLUGIN_ID = decode("".toCharArray());

	// The shared instance
	private static Activator plugin;
	
	public static boolean loadEnabled;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		
		LabImageResources.initialize();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
		
		LabImageResources.shutdown();
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * XOR-decodes an obfuscated string.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0: chars[i] = (char) (chars[i] ^ 16); break;
				case 1: chars[i] = (char) (chars[i] ^ 35); break;
				case 2: chars[i] = (char) (chars[i] ^ 41); break;
				case 3: chars[i] = (char) (chars[i] ^ 46); break;
				default: chars[i] = (char) (chars[i] ^ 33); break;
			}
		}
		return new String(chars).intern();
	}
}
