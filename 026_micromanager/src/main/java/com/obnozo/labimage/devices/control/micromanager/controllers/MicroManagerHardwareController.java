package com.obnozo.labimage.devices.control.micromanager.controllers;

import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Abstract class containing common hardware controller functions.
 */
public abstract class MicroManagerHardwareController implements ILIHardwareController {
	
	/**
	 * Abstract method to initialize the device.
	 * @return			true if successful, false if failed.
	 */
	protected abstract boolean initializeDeviceMicroManager();
	
	protected abstract boolean initializeDeviceMicroManagerProperties();

	public boolean initController(final IProgressMonitor monitor) {
		boolean result = MicroManagerCore.initialize(); 
		
		if(result)
			result = initializeDeviceMicroManager();

		return result;
	}
	
}
