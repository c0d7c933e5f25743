/*
 * Captures data from a device instance passed in the command parameters and returns the captured
 * data. toExecute reads the instance and pulls two port settings from its settings string. It then
 * asks ProtocolReports whether the device answers on those ports and, if so, hands the capture to
 * the device class looked up by the instance's device id. Every failed step returns null, and only
 * the availability failure shows a dialog.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.handlers;

import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.dynex.dynablot.core.device.ProtocolReports;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.Messages;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

public class CaptureDataHandler extends LIAbstractCommandHandlerRM {
	public static final String commandId = decode("");
	private static final String[] strings = {
		decode(""), decode(""), decode("")
	};

	/**
	 * Decodes a string constant stored in XOR-scrambled form.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its index modulo 5, so index 7
		// uses the case 2 key; the result is interned so equal constants share one instance.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Action to execute
	 * 
	 * @param event Command-related information
	 * @return captured data or null
	 */
	public Object toExecute(final ExecutionEvent event) {
		// A missing parameter or one that is not a DeviceInstance falls through to the final null.
		Object object = event.getParameters().get(strings[0]);
		if(object instanceof DeviceInstance) {
			DeviceInstance deviceInstance = (DeviceInstance) object;
			String comPortValue = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(),strings[2]);
			// Both port settings must be non-empty before the device is queried, and the COM
			// setting is checked first.
			if(comPortValue == null || comPortValue.isEmpty())
				return null;
			String usbPortValue = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(),strings[1]);
			if(usbPortValue == null || usbPortValue.isEmpty())
				return null;
			if(!ProtocolReports.isBarcodesAvailable(comPortValue,usbPortValue)) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),Messages.Error,NLS.bind(Messages.CommandHandlerDynablotProtocolSend_1,new String[] {ProtocolReports.getDeviceName(deviceInstance)}));
				return null;
			}
			// When the lookup returns null, nothing is captured and the method returns null.
			LIAbstractDevice abstractDevice = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId());
			if(abstractDevice != null) {
				return abstractDevice.captureDataFromDeviceInstance(deviceInstance);
			}
		}
		return null;
	}
}
