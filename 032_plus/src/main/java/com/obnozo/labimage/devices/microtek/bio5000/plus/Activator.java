package com.obnozo.labimage.devices.microtek.bio5000.plus;

import com.obnozo.labimage.devices.microtek.bio5000.plus.twain.CalibrationDialog;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID;
	
	// The shared instance
	private static Activator plugin;
	public static boolean active = false;
	static{
		// decodes the obfuscated plug-in id
		char[] chars = "".toCharArray();
		int index = 0;
		while ( index < chars.length ) {
			int key;
			switch( index % 5){
				case 0:
					key = 0x19;
					break;
				case 1:
					key = 0x24;
					break;
				case 2:
					key = 0x48;
					break;
				case 3:
					key = 0x39;
					break;
				default:
					key = 0x4F;
					break;
			}
			chars[ index ] = (char)( chars[ index ] ^ key );
			index += 1;
		}
		PLUGIN_ID = new String( chars ).intern();
	};
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {		
		boolean isActive = Activator.active;
		super.start(context);
		plugin = this;
		if(CalibrationDialog.instanceCount!=0) Activator.active = !isActive;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		boolean isActive = Activator.active;
		plugin = null;
		super.stop(context);
		if(isActive) CalibrationDialog.instanceCount++;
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
