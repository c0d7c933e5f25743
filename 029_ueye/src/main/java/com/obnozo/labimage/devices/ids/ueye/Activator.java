/*
 * Plugin lifecycle hook that keeps a static handle to the running instance for getDefault. It ties
 * start and stop to the shared SettingsFlags.toggled flag: start raises startCount only while the
 * flag is set, and stop flips the flag whenever startCount is nonzero.
 */
package com.obnozo.labimage.devices.ids.ueye;

import com.obnozo.labimage.devices.ids.ueye.b.SettingsFlags;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static int startCount = 0;
	
	public static final String PLUGIN_ID = decode("");

	private static Activator plugin;
	
	@Override
	public void start(BundleContext context) throws Exception {
		// The count is read before super.start, so the increment below builds on the value seen
		// when start was entered.
		int count = startCount;
		super.start(context);
		plugin = this;
		if(SettingsFlags.toggled)
		{	
			count++;
			startCount = count;
		}
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		int count = startCount;
		plugin = null;
		super.stop(context);
		if(count != 0)
		{
			SettingsFlags.toggled = !SettingsFlags.toggled;
		}
	}

	public static Activator getDefault() {
		return plugin;
	}

	// Decodes an XOR-obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// The key repeats every five characters, so index 7 uses key 83 because 7 mod 5 is 2; XOR
		// with the same key undoes itself.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 19;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
