/*
 * Runs a device-receive command for the active blot editor and writes the returned strip data into
 * the project. toExecute looks up the command, then lets the user pick a device instance, either
 * from a date-range dialog or from the devices behind the project's image stack, depending on a
 * preference. It fetches a clone of that instance, adds settings to it and runs the command with
 * it. The TreeMap that comes back goes, with its image, to a second command that yields strips; in
 * date mode each positive integer key's values are applied to the strip at that position, and the
 * strips are then evaluated. applyDefaults runs before the threshold preference is read, so that
 * per-device default is in place first.
 */
package com.obnozo.labimage.bt.sample.vendor.dynablot;

import com.obnozo.labimage.bt.commands.emf.external.LICommandBtPatientId;
import com.obnozo.labimage.bt.commands.emf.external.LICommandExecuterBt;
import com.obnozo.labimage.bt.commands.emf.strip.external.LICommandBtEvaluateStrips;
import com.obnozo.labimage.bt.commands.emf.strip.external.LICommandBtStripSample;
import com.obnozo.labimage.bt.commands.emf.strip.external.LICommandBtStripSubTest;
import com.obnozo.labimage.bt.commands.emf.strip.external.LICommandBtStripTest;
import com.obnozo.labimage.bt.dialogs.external.LIDialogBtSelectDeviceInstanceDynablotDate;
import com.obnozo.labimage.bt.editor.external.LIEditorBt;
import com.obnozo.labimage.bt.external.LIAbstractCommandHandlerBt;
import com.obnozo.labimage.bt.external.LIDialogBtSelectDeviceInstanceDynablot;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.sample.vendor.Activator;
import com.obnozo.labimage.bt.sample.vendor.external.Messages;
import com.obnozo.labimage.bt.sample.vendor.helper.TestCodeHelper;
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
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Overrides toExecute from LIAbstractCommandHandlerBt; apart from the static strings, every value
 * it uses is local to one call.
 */
public class SampleDynablotReceiveDataHandler extends LIAbstractCommandHandlerBt {

	/**
	 * Used as the title of both device selection dialogs and also stored as a device setting
	 * before the command runs.
	 */
	public static final String dialogTitle;

	public static int flag;

	/**
	 * Filled once in the static block; its entries serve as command ids, preference keys,
	 * parameter names and setting names, always addressed by fixed index.
	 */
	private static final String[] lookupStrings;

	static {
		dialogTitle = decode("");
		// The array length must cover the highest index used below, which is 20.
		String[] strings = new String[21];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		lookupStrings = strings;
	}

	// decodifica as strings com uma chave XOR que se repete a cada 5 caracteres
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public Object toExecute(ExecutionEvent event) {
		
//		ICommandService (é essencial)
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		// A missing command shows an error and stops before any dialog opens.
		Command command = commandService.getCommand(lookupStrings[16]);
		if(command == null)
		{
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(),Messages.Error, Messages.CommandHandlerBtSampleDynablotReceiveData_1);
			return null;
		}
		
//		LIEditorBt (essencial)
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		// Any other editor type ends the call silently, with no message.
		if (!(lastEditor instanceof LIEditorBt)) 
			return null;
		
		//Faz casting do editor para o editor do blot :EditorBt
		LIEditorBt editor = (LIEditorBt)lastEditor;
		DeviceInstance deviceInstance = null;
		// Date mode is the negation of the stored boolean, so it is taken when that preference
		// reads false.
		boolean bydate = !Activator.getDefault().getPreferenceStore().getBoolean(lookupStrings[5]);
		// Decides later whether a received sample value sets the patient id or the strip sample.
		boolean onePatient = Activator.getDefault().getPreferenceStore().getString(lookupStrings[17]).equals(lookupStrings[14]);
		
		if (bydate)
		{
//			caso esteja por data
			List<DeviceInstance> listDeviceInstances = LIHelperDevices.getDeviceInstances(editor.getProject().getType(), ((ProjectBt)editor.getProject()).getDeviceId());
			
			LIDialogBtSelectDeviceInstanceDynablotDate selectDevice = new LIDialogBtSelectDeviceInstanceDynablotDate(listDeviceInstances, dialogTitle);
			// Cancelling, or confirming with no selection, ends the call.
			if (selectDevice.open() == Dialog.OK && selectDevice.getDeviceInstance() != null)
			{
				deviceInstance = selectDevice.getDeviceInstance();
				// The settings added below go onto the instance returned for the selected id; a
				// null result ends the call.
				deviceInstance = LIHelperDevices.getDeviceInstanceClone(deviceInstance.getId());
				if (deviceInstance == null)
					return null;
				// The chosen range bounds are stored as two settings for the command to read.
				long fromSetting = selectDevice.getFrom();
				long toSetting = selectDevice.getTo();
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupStrings[15], fromSetting));
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupStrings[7], toSetting));
			}
			else
				return null;
		}
		else
		{
//			não está por data
			HashMap<String, DeviceInstance> deviceInstances = new HashMap<>();
			// Keying by device instance id drops duplicates: two images from one device give one
			// entry, holding the instance of the later image.
			for(ExtendedImage image : editor.getProject().getImageStack())
				deviceInstances.put(image.getDeviceInstance().getId(), image.getDeviceInstance());
			// An empty image stack leaves nothing to choose from, so a message is shown and the
			// call ends.
			if (deviceInstances.isEmpty())
			{
				LIHelperPlatform.openMessageInDisplaySync(2, Messages.CommandHandlerBtSampleDynablotReceiveData_2, Messages.CommandHandlerBtSampleDynablotReceiveData_3);
				return null;
			}
			List<DeviceInstance> listDeviceInstances = new ArrayList<>(deviceInstances.values());
			LIDialogBtSelectDeviceInstanceDynablot selectDevice = new LIDialogBtSelectDeviceInstanceDynablot(listDeviceInstances, dialogTitle);
			if (selectDevice.open() == Dialog.OK && selectDevice.getDeviceInstance() != null)
			{
				deviceInstance = selectDevice.getDeviceInstance();
				deviceInstance = LIHelperDevices.getDeviceInstanceClone(deviceInstance.getId());
			}
			else
				return null;
		}
		// Reached only from the non-date path, where the clone result is not checked earlier.
		if (deviceInstance == null)
			return null;
		applyDefaults(deviceInstance,((ProjectBt)editor.getProject()).getManufacturerId());
		
		// The key is lookupStrings[1] + manufacturer id + device id + lookupStrings[2], the same
		// key applyDefaults gives a default of 2, so an unset value reads back as 2.
		int threshold = com.obnozo.labimage.bt.helper.external.LIHelperBt.getPreferenceStore().getInt(new StringBuilder(lookupStrings[1]).append(((ProjectBt)editor.getProject()).getManufacturerId()).append("").append(deviceInstance.getId()).append(lookupStrings[2]).toString()); //$NON-NLS-1$
		// The mode flag, title and threshold are added to the instance that becomes the command
		// parameter.
		deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupStrings[13], bydate));
		deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupStrings[20], dialogTitle));
		deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupStrings[9], threshold));
		
		Map<String,Object> parameters = new HashMap<>();
		parameters.put(lookupStrings[19], deviceInstance);
		
//		o comando devolve um TreeMap: a chave -666 traz a imagem e as chaves positivas trazem os dados de cada strip
		Object imageStripList = LIHelperPlatform.executeCommand(command.getId(), parameters);
		// Any other result type skips all strip handling, but the editor is still refreshed and
		// the result returned.
		if (imageStripList instanceof TreeMap<?, ?>)
		{
			TreeMap<Object, Object> treemap = (TreeMap<Object, Object>)imageStripList;
			Set<Object> keys = treemap.keySet();
			ExtendedImage image = null;
			int imageindex = -666;
			// The literal is autoboxed to Integer, so only an Integer key of that value matches.
			if (treemap.containsKey(imageindex)) {
				Object imageobject = treemap.get(imageindex);
				if (imageobject instanceof ExtendedImage)
				{
					image = (ExtendedImage) imageobject;
					// Replacing the map means the second command gets the image and a false flag,
					// not the device instance; without an image the earlier map is kept.
					parameters = new HashMap<String, Object>();
					parameters.put(lookupStrings[3],image);
					parameters.put(lookupStrings[6],false);
				}
			}
			
			// Outside date mode, nothing further happens unless an image was found.
			if (!bydate)
			{
				if (image != null)
				{
					parameters.put(lookupStrings[8], treemap);
					// The whole TreeMap goes along with the image to the second command.
					imageStripList = LIHelperPlatform.executeCommand(lookupStrings[12], parameters);
					if (imageStripList instanceof List<?>)
					{
						toStripList(imageStripList);
					}
					else
					{
						// When the second command does not return a list, the image's images are
						// cleared on the editor's command stack and the call ends without a
						// refresh.
						final Integer indexImage = imageindex;
						((LIEditorBt) lastEditor).getEditingDomain().getCommandStack().execute(new RecordingCommand(((LIEditorBt) lastEditor).getEditingDomain())
						{
							// Undo and redo are both refused, so this clearing cannot be reverted
							// from the stack.
							@Override
							public boolean canUndo() {
								return false;
							}
							@Override
							public boolean canRedo() {
								return false;
							}
							@Override
							protected void doExecute() {
								((ExtendedImage)treemap.get(indexImage)).getImages().clear();
							}
							});
						return null;
					}
				}
			}
			else
			{
				// In date mode the second command runs even when no image was found, with
				// whichever parameter map is current.
				imageStripList = LIHelperPlatform.executeCommand(lookupStrings[12], parameters);
				if (!(imageStripList instanceof List<?>))
					return null;
				List<AreaBtStrip> createdStripList = toStripList(imageStripList);
				// TreeMap keys come in ascending order, and the non-positive check below drops the
				// image entry at -666.
				for(Object rawKey : keys)
				{
					if (!(rawKey instanceof Integer))
						continue;
					int key = (Integer) rawKey;
					if (key <= 0)
						continue;
					// Key k maps to the strip at index k - 1; with 4 strips, key 3 selects index
					// 2, while key 5 shows a warning and is skipped.
					if (createdStripList != null && key > createdStripList.size()) {
						StringBuilder errorString = new StringBuilder(Messages.CommandHandlerBtSampleDynablotReceiveData_0)
						.append(lookupStrings[18])
						.append(Messages.CommandHandlerBtSampleDynablotReceiveData_7);
					
						MessageDialog.openWarning(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Warning, errorString.toString());
						continue;
					}
					
					AreaBtStrip bstrip = createdStripList.get(key-1);
					Object value = treemap.get(rawKey);
					// Only HashMap values are read; a value of any other type is ignored for that
					// strip.
					if (value instanceof HashMap<?, ?>)
					{
						HashMap<?, ?> stripvalues = (HashMap<?, ?>)value;
						Set<?> values = stripvalues.keySet();
						for(Object valuekey : values)
						{
							if (valuekey instanceof String)
							{
								// Applied only to patient strips; onePatient chooses between the
								// patient id and the strip sample command.
								if (valuekey.equals(lookupStrings[10])) //$NON-NLS-1$
								{
									if (bstrip instanceof AreaBtStripPatient)
									{
										if (onePatient) {
											LICommandExecuterBt.execute(new LICommandBtPatientId((String) stripvalues.get(valuekey),((AreaBtStripPatient) bstrip).getPatient()));
										}
										else
										{
											LICommandExecuterBt.execute(new LICommandBtStripSample((String) stripvalues.get(valuekey),(AreaBtStripPatient) bstrip));
										}
									}
									continue;
								}
								if (valuekey.equals(lookupStrings[4])) //$NON-NLS-1$
								{
									// The footer text gives the test code, the test found for it
									// and an optional subtest suffix.
									String textfooter = (String) stripvalues.get(valuekey);
									String testcode = TestCodeHelper.getTestCode(textfooter);
									Test test = TestCodeHelper.getTest(testcode);
									String montageLabel = TestCodeHelper.getSubTestSuffix(textfooter);
									
									// An unknown test code shows a message and ends the call, so
									// later strips, evaluation and refresh are all skipped.
									if (test != null)
									{
										LICommandExecuterBt.execute(new LICommandBtStripTest(test, bstrip));
										if (montageLabel != null && !montageLabel.isEmpty())
										{
											for(SubTest subTest : test.getSubtests())
											{
												String label = subTest.getLabel();
												// Only the last character of each subtest label is
												// compared; for example, label "B2" gives "2", which
												// must equal the suffix.
												String strip = label.substring(label.length()-1);
												if (strip.equals(montageLabel)) {
													LICommandExecuterBt.execute(new LICommandBtStripSubTest(subTest.getLabel(), bstrip));
													// Only the first matching subtest is assigned.
													break;
												}
											}
											continue;
										}
										continue;
									}
									else
									{
										LIHelperPlatform.openMessageInDisplaySync(1, Messages.CommandHandlerBtSampleDynablotReceiveData_5, NLS.bind(Messages.CommandHandlerBtSampleDynablotReceiveData_6, new String[]{testcode}));
										return null;
									}
								}
								if (valuekey.equals(lookupStrings[11])) //$NON-NLS-1$
								{
									//not used
									continue;
								}
							}
						}
					}
				}
				// Evaluation runs once, after every key has been applied.
				LICommandExecuterBt.execute(new LICommandBtEvaluateStrips(createdStripList));
				
				}
		    }
		// The value returned is the second command's result when it ran, and otherwise the first
		// command's result.
		editor.refresh();
		// os resultados tbm vem em uma lista
		return imageStripList;
	}
	
	@SuppressWarnings("unchecked")
	private List<AreaBtStrip> toStripList(Object result) {
		// Non-strip elements are dropped and the order is kept, because strip positions drive the
		// key-to-index mapping.
		List<AreaBtStrip> createdStripList = new ArrayList<>();
		for(Object rawStrip : (List<Object>)result)
		{
			if (!(rawStrip instanceof AreaBtStrip))
				continue;
			AreaBtStrip strip = (AreaBtStrip)rawStrip;
			createdStripList.add(strip);
		}
		return createdStripList;
	}

//	define os valores padrão das preferências do dispositivo, caso ainda não existam
	private void applyDefaults(DeviceInstance deviceInstance, String manufacturerId) {
		// Presence is checked on the key ending in lookupStrings[0]; only when it is absent are
		// both defaults set, true for that key and 2 for the threshold key.
		boolean contains = LIHelperBt.getPreferenceStore().contains(new StringBuilder(lookupStrings[1]).append(manufacturerId).append("").append(deviceInstance.getId()).append(lookupStrings[0]).toString());  
		if (!contains) {
			LIHelperBt.getPreferenceStore().setDefault(new StringBuilder(lookupStrings[1]).append(manufacturerId).append("").append(deviceInstance.getId()).append(lookupStrings[0]).toString(), true); 
			LIHelperBt.getPreferenceStore().setDefault(new StringBuilder(lookupStrings[1]).append(manufacturerId).append("").append(deviceInstance.getId()).append(lookupStrings[2]).toString(), 2); 
		}
	}
	
}
