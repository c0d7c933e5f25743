/*
 * Runs ProtocolReports.checkProtocolReport for the image that holds a device instance, after
 * checks and a user confirmation. toExecute takes the instance from the command parameters, reads
 * its two port settings and confirms through ProtocolReports that the device is reachable. It then
 * loads the protocol status report for the containing image's name. One status value ends with an
 * information dialog and another ends with an error. Any other status leads to a yes/no question,
 * and checkProtocolReport's result decides between the success and error dialogs. The device
 * instance is returned only on the two success paths, and null otherwise.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.dynex.dynablot.core.device.ProtocolReports;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.Messages;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.status.ProtocolStatusReport;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

public class ProtocolDeleteHandler extends LIAbstractCommandHandlerRM {
	public static final String commandId = decode("");
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Decodes a string constant stored in XOR-scrambled form.
	 */
	private static String decode(String encoded) {
		// Same scheme as the other handlers but with this class's own five keys: index i is XORed
		// with the key for i modulo 5, and the result is interned.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 53;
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
	 * @return DeviceInstance or null
	 */
	public Object toExecute(final ExecutionEvent event) {
		boolean initialResult = ProtocolSendHandler.retryEnabled;
		// Only this parameter is read; anything that is not a DeviceInstance skips to the end and
		// returns null.
		Object database = event.getParameters().get(strings[2]);
		if(database instanceof DeviceInstance) {
			DeviceInstance deviceInstance = (DeviceInstance) database;
			String deviceName = ProtocolReports.getDeviceName(deviceInstance);
			String comPortValue = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(),strings[3]);
			if(comPortValue == null || comPortValue.isEmpty())
				return null;
			String usbPortValue = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(),strings[4]);
			if(usbPortValue == null || usbPortValue.isEmpty())
				return null;
			if(!ProtocolReports.isBarcodesAvailable(comPortValue,usbPortValue)) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),Messages.Error,NLS.bind(Messages.CommandHandlerDynablotProtocolSend_1,new String[] {deviceName}));
				return null;
			}
			// The instance's container is cast to ExtendedImage, so any other container type
			// throws ClassCastException. String.valueOf turns a null name into the text "null",
			// and that text is then used for the report lookup and the dialogs.
			String imageName = String.valueOf(((ExtendedImage)deviceInstance.eContainer()).getName());
			ProtocolStatusReport report = ProtocolReports.loadStatusReport(comPortValue,usbPortValue,imageName);
			// The order of checks matters: the strings[1] status returns the instance without
			// asking, the strings[0] status stops with an error, and only other statuses reach the
			// confirmation question.
			if(report.getProtocolStatus().equals(strings[1])) {
				// The project name shown comes from the last active editor, not from the command
				// parameters.
				MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information, NLS.bind(Messages.DeviceDynexDynablot_3, new String[] {LIEditorUtil.getLastEditor().getProject().getName(),imageName,deviceName}));
				return deviceInstance;
			}	
			if(report.getProtocolStatus().equals(strings[0])) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, NLS.bind(Messages.CommandHandlerDynablotProtocolDelete_0, new String[] {LIEditorUtil.getLastEditor().getProject().getName(),imageName,deviceName}));
				return null;
			}
			// Answering no skips both result dialogs and returns null.
			boolean paramResult = MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(),Messages.CommandHandlerDynablotProtocolDelete_3,NLS.bind(Messages.CommandHandlerDynablotProtocolDelete_4,new String[] {LIEditorUtil.getLastEditor().getProject().getName(),imageName,deviceName}));
			if(paramResult) {
				if(ProtocolReports.checkProtocolReport(comPortValue,usbPortValue,imageName)) {
					MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information, NLS.bind(Messages.CommandHandlerDynablotProtocolDelete_1, new String[] {deviceName}));
					return deviceInstance;
				}
				// After this error the method falls through and returns null.
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, NLS.bind(Messages.CommandHandlerDynablotProtocolDelete_2, deviceName));
			}
		}
		if(ProtocolReports.transformFlag != 0)
			ProtocolSendHandler.retryEnabled = !initialResult;
		return null;
	}
}
