package com.obnozo.labimage.devices.ids.ueye.core;

import com.obnozo.labimage.devices.ids.ueye.core.controller.UeyeCameraController;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
	
	// The plug-in ID
	public static final String PLUGIN_ID = "".intern(); //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	/** The hb toggled. */
	public static boolean hbToggled = false;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		boolean boo = hbToggled;
		super.start(context);
		plugin = this;
		if (UeyeCameraController.toggleFlag) {
			hbToggled = !boo;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		boolean boo = hbToggled;
		plugin = null;
		super.stop(context);
		if (boo) {
			UeyeCameraController.toggleFlag = !UeyeCameraController.toggleFlag;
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
