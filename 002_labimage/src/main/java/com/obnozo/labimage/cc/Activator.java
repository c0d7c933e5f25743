/*
 * Manages the plug-in life cycle. start keeps the running instance as the shared one returned by
 * getDefault and then registers the preference colors; stop clears it before the superclass shuts
 * the bundle down.
 */
package com.obnozo.labimage.cc;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	public static int startCount = 0;

	// The plug-in ID
	public static final String PLUGIN_ID;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		PLUGIN_ID = new String(chars).intern();
	}

	// The shared instance
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// This must be set before ColorInitializer.init(), because registerColors reaches the
		// preference store through getDefault() and would dereference null otherwise.
		plugin = this;
		
		ColorInitializer.init();
		if(AnalysisDiagramEditor.changeCount != 0){
			startCount++;
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared first so that getDefault() returns null for the rest of the shutdown.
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
