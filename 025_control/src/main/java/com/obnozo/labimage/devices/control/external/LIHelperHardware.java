/*
 * Re-exposes four static helpers inherited from DeviceHelper under public names, each passing its
 * arguments on and returning the helper's result, alongside one width constant.
 */
package com.obnozo.labimage.devices.control.external;

import com.obnozo.labimage.devices.control.notification.DeviceHelper;

import java.net.URL;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;

public class LIHelperHardware extends DeviceHelper{
	
	/** width of spinner arrow */
	public static final int SPINNER_ARROW_WIDTH = 17;
	
	public static void openErrorMessage(String title, String message, Object detail){
		showMessageWithDetails(title, message, detail);
	}

	public static String[] scanComPorts(){
		return getSerialPortNames();
	}
	
	/**
	 * Forwards to executeCommand2 rather than to a method of its own name, so this method never
	 * calls itself.
	 */
	public static Object executeCommand(Command command, ExecutionEvent event){
		return executeCommand2(command, event);
	}
	
	public static boolean loadDriverLib(URL libPath){
		return loadNativeLibrary(libPath);
	}
	
}
