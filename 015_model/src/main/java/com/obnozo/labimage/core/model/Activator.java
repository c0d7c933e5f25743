/*
 * Holds a static reference to the running plug-in instance between bundle start and stop. It also
 * derives the plug-in identifier once at class load, by XOR-ing each literal character with a key
 * chosen by the character's index.
 */
package com.obnozo.labimage.core.model;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Bundle Activator class.
 */
public class Activator extends Plugin {
	public static final String PLUGIN_ID;

	static {
		char[] _tempChars = "".toCharArray();
		for (int _tempInt = 0; _tempInt < _tempChars.length; _tempInt++) {

			// Keys repeat every five characters; index 7 gives 7 % 5 = 2, so that character is
			// XORed with 19.
			switch (_tempInt % 5) {
				case 0: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 1);
					break;
				}

				case 1: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 65);
					break;
				}

				case 2: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 19);
					break;
				}

				case 3: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 91);
					break;
				}

				default: {
					_tempChars[_tempInt] = (char) (_tempChars[_tempInt] ^ (char) 48);
				}
			}
		}

		PLUGIN_ID = new String(_tempChars).intern();
	}

	// The shared instance
	private static Activator plugin;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned only after the superclass start returns, so getDefault stays null if that call
		// throws.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop runs, so getDefault returns null from this point on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
