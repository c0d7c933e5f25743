/*
 * Pushes master-gain spinner changes to the device. On each selection it reads the device's
 * current gain, writes the spinner value only if the two differ, and writes back into the spinner
 * whatever value the device call returned. keyText is decoded once, when the class loads.
 */
package com.obnozo.labimage.devices.ids.ueye.core.controller;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MasterGainListener extends SelectionAdapter {
	
	private final UeyeCameraController controller;
	
	private static final String keyText = decode("");
	final CameraSettingsComposite settings;

	// Reverses the XOR masking of the stored string literal
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 20;
					break;
				default:
					mask = 11;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	MasterGainListener(CameraSettingsComposite settings, UeyeCameraController controller){
		this.settings = settings;
		this.controller = controller;
	}
			
	public void widgetSelected(SelectionEvent e) {
		// parseInt throws NumberFormatException if the stored value is not an integer string.
		int g1 = Integer.parseInt(controller.getDeviceProperty(keyText));	
		
		int g2 = settings.getSpinnerMasterGain().getSelection();		
		// Skipping equal values avoids a device write when the spinner already matches the device.
		if(g2 != g1){
			// The result is cast to Integer and unboxed, so a null or non-Integer result throws.
			// For example, spinner 51 and device 50 give g3, and if the device returns 50 the
			// spinner is reset to 50.
			int g3 = (Integer) controller.setDeviceProperty(keyText, settings.getSpinnerMasterGain().getSelection());			
			if(g3 != g2){
				settings.getSpinnerMasterGain().setSelection(g3);
			}			
		}		
	}		
}
