/*
 * Sends strip data to a device type, starting from the last active BT editor. A shared helper may
 * first take the run as a resend, or stop it. Otherwise a dialog picks a device instance and a
 * strip range. Each strip in the range is checked and becomes one String[] row. A device instance
 * from getDeviceInstanceClone gets range settings, an empty extended image is created, and a
 * platform command runs with the rows. Only if that command returns the same project does the
 * finally block record SendDataCommand and save the editor.
 */
package com.obnozo.labimage.bt.sample.vendor.dynablot;

import com.obnozo.labimage.bt.editor.external.LIEditorBt;
import com.obnozo.labimage.bt.external.LIAbstractCommandHandlerBt;
import com.obnozo.labimage.bt.external.LIDialogBtSelectStripData;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.sample.vendor.Activator;
import com.obnozo.labimage.bt.sample.vendor.external.Messages;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;

/**
 * Dynablot send data handler.
 *
 */
public class SendDataHandler extends LIAbstractCommandHandlerBt {
	public static final String DEVICE_TYPE;
	/**
	 * Looked up by index: preference key and value, setting names, parameter keys, the command id,
	 * a message part and the recorded command's label.
	 */
	private static final String[] texts;
	static {
		DEVICE_TYPE = decode("");
		texts = new String[]{
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("")};
	}

	/**
	 * Decodes an obfuscated string constant with a rotating five-value XOR key.
	 */
	private static String decode(String text)
		{
		char[] b = text.toCharArray();
		for(int k = 0; k < b.length; k++)
			{
			int key;
			// Each char is XORed with a value picked by its index mod 5, so indexes 2 and 7 share
			// one value; applying the same XOR twice gives the input back.
			switch (k % 5)
				{
			case 0:
				key = 80;
				break;
			case 1:
				key = 63;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 88;
				break;
				}
			b[k] ^= (char)key;
			}
		// Interning makes equal results share one String instance.
		return new String(b).intern();
		}

	public Object toExecute(final ExecutionEvent event) {
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();

		//check part
		if(lastEditor instanceof LIEditorBt == false
		|| ((LIEditorBt)lastEditor).getActiveTable() == null)
			return null;

		ProjectBt project = (ProjectBt)((LIEditorBt)lastEditor).getProject();
		List strips = ((LIEditorBt)lastEditor).getActiveTable().getStrips();
		String currentTableKey = ((LIEditorBt)lastEditor).getActiveTable().getLabel2();

		// A null result stops the run, an ExtendedImage is resent as is, and any other result lets
		// a new send go on.
		Object strip = LIHelperBtStrips.checkStripsForResend(project, strips, DEVICE_TYPE, texts[10]);
		if(strip == null)
			return null;
		if(strip instanceof ExtendedImage)
			{
			LIHelperBtStrips.resendData(((LIEditorBt)lastEditor), (ExtendedImage)strip);
			return null;
			}

		//devices
		List deviceInstances = LIHelperDevices.getDeviceInstances(project.getType(), project.getDeviceId());

		LIDialogBtSelectStripData dialog = new LIDialogBtSelectStripData(deviceInstances, DEVICE_TYPE);
		// Because of short-circuiting, the dialog is never shown when the table has no strips.
		if(strips == null || strips.size() <= 0
		|| dialog.open() != Window.OK)
			return null;

		int stripDataFrom = dialog.getStripDataFrom();
		int stripDataTo = dialog.getStripDataTo();

		boolean error = false;
		List<String[]> sendData = new ArrayList<String[]>();

		//check strip data for send
		boolean sampleByPatient = Activator.getDefault().getPreferenceStore().getString(texts[4]).equals(texts[5]);
		for(int i = 0; i <= stripDataTo - stripDataFrom; i++)
			{
			// Numbers past the end of the list, and entries that are not AreaBtStrip, are skipped
			// silently.
			int nr = stripDataFrom + i - 1;
			if(nr >= strips.size() || strips.get(nr) instanceof AreaBtStrip == false)
				continue;

			AreaBtStrip btStrip = (AreaBtStrip)strips.get(nr);
			// One strip that already has a source image stops the whole send with a warning,
			// before any row is sent.
			if(btStrip.getSourceImage() != null)
				{
				MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Warning, Messages.CommandHandlerBtSampleDynablotSendData_12);
				return null;
				}

			String userName = null;
			Test Testtmp = btStrip.getTest();
			// A missing test sets error and stops the loop; the check inside try then returns
			// before any device work.
			if(Testtmp == null)
				{
				error = true;
				LIHelperPlatform.openMessageInDisplaySync(1, Messages.Error,
						NLS.bind(Messages.CommandHandlerBtSampleDynablotSendData_17
								+ texts[8] + Messages.CommandHandlerBtSampleDynablotSendData_16,
								new Object[]{(nr+1), com.obnozo.labimage.bt.external.Messages.LabImageModelBtColumnPropertyAccessor_6}));
				if(error)
					break;
				}
			String subTestTmp = btStrip.getSubTest();
			SubTest subTestmp = LIHelperBtTests.getSubTest(Testtmp, subTestTmp);
			if(subTestmp == null)
				{
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error,
						NLS.bind(Messages.CommandHandlerBtSampleDynablotSendData_17
								+ texts[8] + Messages.CommandHandlerBtSampleDynablotSendData_16,
								new Object[]{(nr+1), com.obnozo.labimage.bt.external.Messages.LabImageModelBtColumnPropertyAccessor_6}));
				error = true;
				if(error)
					break;
				}
			boolean exportatr = false;
			// Only patient strips give a name; other strips keep null and stop at the check below.
			if(btStrip instanceof AreaBtStripPatient)
				{
				AreaBtStripPatient btStripPatient = (AreaBtStripPatient)strips.get(nr);
				if(sampleByPatient)
					userName = btStripPatient.getPatient().getId();
				else
					userName = btStripPatient.getSample();
				}
			if(userName == null || userName.isEmpty())
				{
				error = true;
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error,
						NLS.bind(Messages.CommandHandlerBtSampleDynablotSendData_13,
								new Object[]{(nr+1),(sampleByPatient
														?com.obnozo.labimage.bt.external.Messages.LabImageModelBtColumnPropertyAccessor_1
														:com.obnozo.labimage.bt.external.Messages.ColumnPropertyAccessorBtDetailed_2)}));
				if(error)
					break;
				}

			// Row layout: name, test short label joined to the subtest name (say "A" and "1" give
			// "A1"), catalog number, exportatr as text (false here), and strip id.
			sendData.add(new String[]{userName, String.valueOf(Testtmp.getShortLabel())+""+subTestTmp, subTestmp.getCatalogNumber(), String.valueOf(exportatr), btStrip.getId()});
			}

		Object sourceProject = null;
		// A one-element array lets the finally block and SendDataCommand see the image assigned
		// inside try.
		ExtendedImage extendedImage[] = new ExtendedImage[1];
		try
			{
			// Returning here still runs finally, but sourceProject is still null, so nothing is
			// recorded.
			if(error)
				return null;

			DeviceInstance deviceInstance = LIHelperDevices.getDeviceInstanceClone(dialog.getDeviceInstance().getId());
			if(deviceInstance == null)
				return null;

			// Skipped strips lower the count: a range of 2 to 4 with one non-strip entry stores 3
			// as from-to data but 2 rows.
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(texts[3], sendData.size()));
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(texts[2], stripDataFrom));
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(texts[11], stripDataTo));
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(texts[7], currentTableKey));

			// The image name is the project id followed by the next stack position: id "P" with
			// two images gives "P3".
			extendedImage[0] = LIHelperDevices.createExtendedImageEmpty(deviceInstance, project.getId()+""+(project.getImageStack().size()+1));

			if(error == false)
				{
				Map<String, Object> parameter = new HashMap<String, Object>();
				parameter.put(texts[1], deviceInstance);
				parameter.put(texts[9], project);
				parameter.put(texts[0], sendData);
				// This result decides, in finally, whether the send is recorded.
				sourceProject = LIHelperPlatform.executeCommand(texts[6], parameter);
			}
		return null;
		}
		finally {
			// Identity test: an early return, a different result, or an exception from the command
			// leaves this false, so nothing is recorded; an exception still propagates after
			// finally.
			if(sourceProject == project)
				{
				SendDataCommand recording = new SendDataCommand(lastEditor.getEditingDomain(),
																texts[12], project, extendedImage, stripDataTo,stripDataFrom, strips);
				lastEditor.getEditingDomain().getCommandStack().execute(recording);
				// Saving follows the command, so the new image and strip sources reach the saved
				// project.
				lastEditor.doSave(null);
				}
		}
	}
}
