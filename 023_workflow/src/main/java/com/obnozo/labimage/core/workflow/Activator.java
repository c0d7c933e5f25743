/*
 * Eclipse UI plug-in activator that records the running instance as a shared singleton between
 * start and stop, and builds the plug-in identifier once at class load from an encoded character
 * array.
 */
package com.obnozo.labimage.core.workflow;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID;
	private static Activator plugin;

	static {
		// the id is stored XOR-encoded with a five character key
		char[] charArray = "".toCharArray();
		for (int i = 0, length = charArray.length; i < length; i++) {
			int keyChar;
			switch (i % 5) {
			case 0:
				keyChar = 0x59;
				break;
			case 1:
				keyChar = 0x40;
				break;
			case 2:
				keyChar = 0x78;
				break;
			case 3:
				keyChar = 0x57;
				break;
			default:
				keyChar = 0x6A;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ keyChar);
		}
		// Interned so the identifier is the pooled String instance.
		PLUGIN_ID = new String(charArray).intern();
	}
	
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Assigned only after the base start succeeds, so getDefault returns null before start and
		// again after stop.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

}
