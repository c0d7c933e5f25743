package com.obnozo.labimage.core.math;

import com.obnozo.labimage.core.math.function.MathConfig;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

	// The plug-in ID, stored encoded
	public static final String PLUGIN_ID;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		PLUGIN_ID = new String(chars).intern();
	}

	public static boolean startFlag;

	// The shared instance
	private static Activator plugin;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		boolean start = startFlag;
		super.start(context);
		plugin = this;
		if(MathConfig.invertOutput){
			startFlag= !start;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		boolean start = startFlag;
		plugin = null;
		super.stop(context);
		if(start){
			MathConfig.invertOutput = !MathConfig.invertOutput;
		}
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
