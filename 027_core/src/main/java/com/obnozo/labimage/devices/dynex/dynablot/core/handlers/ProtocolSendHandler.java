/*
 * Sends a protocol built from sample rows to a device and reports the outcome in dialogs.
 * toExecute needs a DeviceInstance and a Project in the command parameters. The rows come either
 * directly from a List parameter or, for an ExtendedImage parameter, from
 * ProtocolReports.readSampleRows, but only after a nested command run for the device instance
 * returns a non-null result. The handler then builds the protocol XML, checks both port settings
 * and that the device is reachable, and sends only when the loaded status report matches one
 * value. The project is returned only after a successful send.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerRM;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.dynex.dynablot.core.device.ProtocolReports;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.Messages;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.status.ProtocolStatusReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

public class ProtocolSendHandler extends LIAbstractCommandHandlerRM {
	public static final String commandId = decode("");
	public static boolean retryEnabled;
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Decodes a string constant stored in XOR-scrambled form.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with the key for its index modulo 5; for example, index 6 uses
		// the case 1 key. The result is interned.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 64;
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
	 * @return Project or null
	 */
	public Object toExecute(final ExecutionEvent event) {
		boolean initialResult = ProtocolSendHandler.retryEnabled;
		// The third parameter may hold either a List of rows or an ExtendedImage to read them
		// from.
		Object deviceInstance = event.getParameters().get(strings[6]);
		Object project = event.getParameters().get(strings[2]);
		Object extendedImage = event.getParameters().get(strings[4]);
		if(deviceInstance instanceof DeviceInstance && project instanceof Project) {
			DeviceInstance deviceInstance2 = (DeviceInstance) deviceInstance;
			Project lastProject = (Project) project;
			List sampleRows = null;
			// The image used for naming and for the status report is the device instance's
			// container, not the ExtendedImage parameter. A container of another type throws
			// ClassCastException.
			ExtendedImage image = (ExtendedImage) deviceInstance2.eContainer();
			if(extendedImage instanceof List) 
				sampleRows = (List) extendedImage;
			else if(extendedImage instanceof ExtendedImage) {
				Map map = new HashMap();
				map.put(strings[6],deviceInstance2);
				// The nested command receives the device instance under the same key this handler
				// read it from. A null result leaves sampleRows null, which ends the command.
				if(LIHelperPlatform.executeCommand(strings[0],map) != null)
					sampleRows = ProtocolReports.readSampleRows((ExtendedImage) extendedImage);
			}
			// This is also reached when the third parameter is neither a List nor an
			// ExtendedImage.
			if(sampleRows == null)
				return null;
			// The XML is built before the port settings are checked, so it is produced even when a
			// missing setting then returns null.
			String dataInformation = ProtocolReports.createProtocolXml(deviceInstance2,lastProject,image,sampleRows);
			String comPortValue = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance2.getSettings(),strings[7]);
			if(comPortValue == null || comPortValue.isEmpty())
				return null;
			String usbPortValue = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance2.getSettings(),strings[3]);
			if(usbPortValue == null || usbPortValue.isEmpty())
				return null;
			String deviceName = ProtocolReports.getDeviceName(deviceInstance2);
			if(!ProtocolReports.isBarcodesAvailable(comPortValue,usbPortValue)) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),Messages.Error,NLS.bind(Messages.CommandHandlerDynablotProtocolSend_1,new String[] {deviceName}));
				return null;
			}
			ProtocolStatusReport report = ProtocolReports.loadStatusReport(comPortValue,usbPortValue,image.getName());
			// Only this status leads to a send. Any other status skips to the closing information
			// dialog and returns null.
			if(report.getProtocolStatus().equals(strings[1])) {
				boolean dataTransferStatus = ProtocolReports.sendProtocolData(comPortValue,usbPortValue,dataInformation);
				if(dataTransferStatus) {
					// The success text is two bound messages joined by strings[5], and both name
					// the device.
					String messageContents = NLS.bind(Messages.CommandHandlerDynablotProtocolSend_2, new String[] {deviceName}) + strings[5] + NLS.bind(Messages.CommandHandlerDynablotProtocolSend_5, new String[] {deviceName});
					MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(),Messages.Information,messageContents);
					return lastProject;
				}
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),Messages.Error,NLS.bind(Messages.CommandHandlerDynablotProtocolSend_6, new String[] {deviceName}));
				// If retryEnabled was false on entry, a failed send ends here. If it was true,
				// execution continues to the information dialog after the error.
				if(!initialResult)
					return null;
				ProtocolReports.transformFlag++;
			}
			// The project name here comes from the last active editor rather than the Project
			// parameter, and the method returns null afterwards.
			MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information, NLS.bind(Messages.CommandHandlerDynablotProtocolSend_0, new String[] {LIEditorUtil.getLastEditor().getProject().getName(),image.getName(),deviceName}));
		}
		return null;
	}
}
