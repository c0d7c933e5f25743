/*
 * Bundle activator for the report plug-in: start stores the running instance in a static field
 * that getDefault returns, and stop clears it. Both callbacks also touch
 * ReportViewerComposite.toggle: start counts the starts made while that flag is set, and stop
 * inverts the flag when that count is nonzero.
 */
package com.obnozo.labimage.core.jreport;

import com.obnozo.labimage.core.jreport.a.ReportViewerComposite;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = decode("");

	// The shared instance
	private static Activator plugin;

	/**
	 * Only incremented, never reset, so once any start saw the flag set, every later stop inverts
	 * it.
	 */
	public static int startCount;


	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		if(ReportViewerComposite.toggle){
			startCount++;
		}
	}

	public void stop(BundleContext context) throws Exception {
		// The count is captured on entry, before the instance is cleared and the superclass stops.
		int count = startCount;
		plugin = null;
		super.stop(context);
		if(count !=0){
			ReportViewerComposite.toggle = !ReportViewerComposite.toggle;
		}
	}

	public static Activator getDefault() {
		return plugin;
	}

	// Strings are stored XOR-scrambled and decoded once at class load
	private static String decode(String s) {
		// Each character is XORed with one of five fixed keys picked by its index modulo 5, so
		// indexes 0 and 5 share a key. The result is interned so equal strings share one instance.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
