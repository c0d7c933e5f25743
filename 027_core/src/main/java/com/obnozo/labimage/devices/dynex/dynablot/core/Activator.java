package com.obnozo.labimage.devices.dynex.dynablot.core;

import com.obnozo.labimage.devices.dynex.dynablot.core.device.ProtocolReports;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {
	// The plug-in ID	
	public static final String PLUGIN_ID = decode("");
	/** The shared instance */
	private static Activator plugin;
	public static int activationCount;

	/**
	 * Decodes a string constant stored in XOR-scrambled form.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * This method is called when the plug-in is started.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		int intermediateResult = activationCount;
		super.start(context);
		plugin = this;
		if(ProtocolReports.transformFlag != 0)
			activationCount = ++intermediateResult;
	}

	/**
	 * This method is called when the plug-in is stopped.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		int intermediateResult = activationCount;
		
		plugin = null;
		super.stop(context);
		
		if(intermediateResult != 0) {
			int otherIntermediateResult = ProtocolReports.transformFlag;
			ProtocolReports.transformFlag = ++otherIntermediateResult;
		} 
	}

	/**
	 * Returns the shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
