/*
 * Builds the capture path and the settings page for a camera device, both driven through an
 * AtikCameraController that is opened per use and always closed afterwards. A capture first
 * initializes the controller under a progress dialog, can wait with a cancelable dialog until the
 * sensor nears its target temperature, then takes an ImagePlus and wraps it as an ExtendedImage
 * with an optional name extension and comment read from the device settings. The settings page
 * lays out read-only widgets tagged with setting keys, and its settings button opens a capture
 * dialog on a prepared copy of the device instance, then copies the accepted values back into the
 * page. The static settingKeys table links the capture code, the widget tags and the descriptions
 * produced for stored settings. Temperatures are handled as integers in hundredths and divided by
 * 100 for display.
 */
package com.obnozo.labimage.devices.atik.camera.core.device;

import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIDialogProgressMonitorLip;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.atik.camera.core.controller.AtikCameraController;
import com.obnozo.labimage.devices.atik.camera.core.external.Messages;
import com.obnozo.labimage.devices.control.external.LIHelperControllerImage;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.control.external.ui.LIDialogCaptureImage;

import ij.ImagePlus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Device base class; subclasses inherit the capture, settings page and description logic, and the
 * calibration hooks do nothing here.
 */
public abstract class AtikCameraDevice extends LIAbstractDevice {
	/**
	 * Shown as the text of a label in the camera group of the settings page.
	 */
	protected static final String deviceName = Messages.AbstractDeviceAtikCamera_17;
	
	/** the capture options composite */
	private Composite captureOptionsComposite;
	
	public static int captureCount = 0;
	
	/** the setting keys and texts used by this device, stored encoded */
	private static final String[] settingKeys= {
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode("")}; //$NON-NLS-1$
	
	/**
	 * Decodes a string constant stored in encoded form.
	 * @param encoded the encoded string
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		// Works on a copy of the characters, so the literal passed in is left unchanged; an empty
		// input yields an empty string.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The XOR key cycles with the character position, repeating every five characters, so
			// each position i uses the key chosen by i % 5.
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 78;
				break;
			}
			// XOR with the same key is its own inverse, so applying this step twice returns the
			// input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical pooled instance, so equal keys share one String object.
		return new String(chars).intern();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object captureDataFromDeviceInstance(final DeviceInstance deviceInstance) {
		// Stays null when the image cannot be captured or wrapped; that null is what the caller
		// receives.
		ExtendedImage eImage = null;
		int loco = captureCount;
		
		// A new controller is built for each capture and released in the finally block below, so
		// no hardware state is held between captures.
		final AtikCameraController controller = new AtikCameraController(deviceInstance);
		// One-element array so the anonymous runnable can record a cancel that the temperature
		// description code reads after the dialog closes.
		final boolean[] cancel = new boolean[1];
		try{
			//initialize the controller
			if(initializeController(controller)){
				// The wait dialog appears only if the controller reports cooling, the target
				// temperature is known (Integer.MIN_VALUE means unknown) and hideDialog holds for
				// this instance.
				if(controller.isCooling()){
					//only view the progression-bar, if the camera is cooling
					if(controller.getTemperature()!=Integer.MIN_VALUE
							&& controller.hideDialog(deviceInstance)){
						
						final LIDialogProgressMonitorLip dialog = new LIDialogProgressMonitorLip(LIHelperPlatform.getDisplay().getActiveShell(), true);
						try {
							// Runs forked and cancelable, so the loop below works off the UI
							// thread while the user keeps a cancel button.
							dialog.run(true, true, new IRunnableWithProgress(){
								public void run(IProgressMonitor monitor) {
									//wait until the current temperature is near the target temperature or the user cancels
									boolean skipCheck = captureCount != 0;
									
									while (true){
										// The loop ends once the current temperature lies strictly
										// within 10 hundredths of the target, or once a cancel was
										// seen; for example, a target of 2000 and a reading of
										// 2008 break out, because 2010 > 2008 and 1990 < 2008.
										if(!skipCheck && ((controller.getTemperature()+10 > controller.getCurrentTemperature() &&
											controller.getTemperature()-10 < controller.getCurrentTemperature()) || cancel[0])) break;
										skipCheck = false;
											
										// A work total of -1 is IProgressMonitor.UNKNOWN, giving
										// an indeterminate bar whose task text shows current and
										// target values as 0.01-step decimals, such as 2008 shown
										// as 20.08.
										monitor.beginTask(NLS.bind(Messages.AbstractDeviceAtikCamera_15,
												new String[]{LIHelperPlatform.getDecimalFormat().format(controller.getCurrentTemperature()/100.0),
												LIHelperPlatform.getDecimalFormat().format(controller.getTemperature()/100.0)}),-1);
										
										try {
											// Polls the temperature once per second; the displayed
											// text refreshes at the same rate.
											Thread.sleep(1000); //one second
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										
										// Cancel is read after the sleep, so a press takes effect
										// at the next check, up to one second later.
										cancel[0] = monitor.isCanceled();
									}
									monitor.done();
								}
							});
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} finally {
							// Finishes the monitor in every case, including when the runnable
							// throws.
							dialog.getProgressMonitor().done();
						}
					}
				}
			}
	
			//try to take a picture
			ImagePlus image = null;		
			// The controller list is the form captureImage takes; it holds just this one
			// controller.
			final ArrayList list = new ArrayList();
			list.add(controller);
			
			image = controller.captureImage(deviceInstance, list);
				
			//get the setting to describe the image with the current temperature
			if(controller.hideDialog(deviceInstance)){
				// The temperature at capture is stored under settingKeys[14]; an existing String
				// setting is overwritten in place, otherwise an int setting in hundredths is
				// added.
				final Setting tempSetting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, settingKeys[14]);
				if(tempSetting!=null && tempSetting.getValue() instanceof SettingValueString){
					((SettingValueString)tempSetting.getValue()).setValueString(LIHelperPlatform.getDecimalFormat().format(controller.getCurrentTemperature()
						/100.0)+(cancel[0]?" "+Messages.AbstractDeviceAtikCamera_16:new String())); //$NON-NLS-1$
					if(loco!=0) {
						deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingKeys[14],
								controller.getCurrentTemperature()));
					}
				} else deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue
						(settingKeys[14], controller.getCurrentTemperature()));
			}
			
			// Returning here still closes the controller through the finally block.
			if(image==null) return null;
				
			String nameextension = null;
			String commentextension = null;
			
			//get the setting for the nameextension
			SettingValue settingValue = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(),
					settingKeys[12]);
			
			//get the settinsString for the nameextension
			if(settingValue instanceof SettingValueString &&
					!((SettingValueString)settingValue).getValueString().isEmpty())
				nameextension = ((SettingValueString)settingValue).getValueString();
			
			//get the settingsString for the commentextension
			settingValue = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), settingKeys[13]);
			
			if(settingValue instanceof SettingValueString && 
					!((SettingValueString)settingValue).getValueString().isEmpty())
				commentextension = ((SettingValueString)settingValue).getValueString();
			
			//create the image
			eImage = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, image,
					LIAbstractCommandHandlerProjectCreation.getLogger(), nameextension);
				
			//set the comment to the image
			if(eImage!=null && commentextension!=null) eImage.setComment(commentextension);
		} finally {
			// Runs on every exit path, including the early null return and any exception from
			// capture.
			controller.closeController();
		}
		
		if(AtikCameraController.openCount!=0) captureCount++;
				
		return eImage;
	}
	
	/**
	 * Initializes the controller.<br>
	 * @param controller The controller to be initialized
	 * @return true, if the controller was initialized successfully
	 */
	private boolean initializeController(final AtikCameraController controller) {
		// Array so the anonymous runnable can hand the init result back to this method.
		final boolean[] init = new boolean[1];
		LIDialogProgressMonitorLip dialog =
			new LIDialogProgressMonitorLip(LIHelperPlatform.getDisplay().getActiveShell(), false);
			try {
				// Forked and not cancelable: the user cannot abort initialization, and the monitor
				// is given a total of 30 units of work for initController to report against.
				dialog.run(true, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {
						monitor.beginTask(com.obnozo.labimage.devices.control.external.Messages.ExecutionController_0, 30);
						init[0] = controller.initController(monitor);
					}
				});
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				// Any failure shows an error dialog and makes the method return false, so callers
				// skip work that needs an initialized controller.
				LIHelperHardware.openErrorMessage(com.obnozo.labimage.devices.control.external.Messages.ErrorConfiguration,
						com.obnozo.labimage.devices.control.external.Messages.HardwareInitialization_7,
						e.getTargetException());
				init[0] = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
				LIHelperHardware.openErrorMessage(com.obnozo.labimage.devices.control.external.Messages.ErrorConfiguration,
						com.obnozo.labimage.devices.control.external.Messages.HardwareInitialization_7,
						e.getCause());
				init[0] = false;
			} finally {
				// Completes the progress monitor whether initialization succeeded or threw.
				dialog.getProgressMonitor().done();
			}
			return init[0];
	}
	
	@Override
	public String[] getCommands() {
		return null;
	}

	@Override
	public Composite getSettingsComposite(Composite parent, final DeviceInstance deviceInstance) {
		int loco = captureCount;
		
		Composite container = new Composite(parent, SWT.NONE);
		// Two columns: the capture check box and the settings button share the first row, and the
		// camera group below spans both.
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Button bCapture = new Button(container, SWT.CHECK);
		GridData capLayData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		bCapture.setLayoutData(capLayData);
		// Each bound widget is tagged via setData with the setting key it shows, stored under the
		// data name settingKeys[4].
		bCapture.setData(settingKeys[4], settingKeys[6]);
		bCapture.setText(com.obnozo.labimage.devices.control.external.Messages.CompositeSettings_4);
		
		final Button bSettings = new Button(container, SWT.PUSH);
		bSettings.setText(com.obnozo.labimage.devices.control.external.Messages.CompositeSettings_3);
		
		final Group gCamera = new Group(container, SWT.NONE);
		// Four columns: the first row holds the description label (two cells), the read-only text
		// and a label; the second holds the check box, temperature label, spinner and device name
		// label.
		gCamera.setLayout(new GridLayout(4, false));
		gCamera.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		gCamera.setText(Messages.AbstractDeviceAtikCamera_0);
		
		Label lTDescript = new Label(gCamera, SWT.RIGHT);
		lTDescript.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		lTDescript.setText(Messages.AbstractDeviceAtikCamera_1);
		
		Text tExplanation = new Text(gCamera, SWT.BORDER | SWT.READ_ONLY);
		tExplanation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		tExplanation.setData(settingKeys[4], settingKeys[10]);
		
		Label lTSetTemp = new Label(gCamera, SWT.LEFT);
		lTSetTemp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lTSetTemp.setText(settingKeys[8]);
		
		Button bColor = new Button(gCamera, SWT.CHECK);
		bColor.setData(settingKeys[4], settingKeys[2]);
		bColor.setText(Messages.AbstractDeviceAtikCamera_9);
		
		Label lTTemperature = new Label(gCamera, SWT.RIGHT);
		lTTemperature.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lTTemperature.setText(Messages.AbstractDeviceAtikCamera_10+""); //$NON-NLS-1$
		
		Spinner sTemperature = new Spinner(gCamera, SWT.BORDER);
		sTemperature.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		sTemperature.setData(settingKeys[4], settingKeys[0]);
		// With two digits the spinner shows raw values in hundredths: the range -1000 to 3000
		// reads as -10.00 to 30.00 and each step of 100 as 1.00, matching the /100.0 scaling
		// elsewhere.
		sTemperature.setDigits(2);
		sTemperature.setMinimum(-1000);
		sTemperature.setMaximum(3000);
		sTemperature.setIncrement(100);
		
		Label lTDeviceName = new Label(gCamera, SWT.LEFT);
		lTDeviceName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lTDeviceName.setText(deviceName);
		
		//the optionsContainer
		final Group gProperty = new Group(gCamera, SWT.NONE);
		// Four columns hold three rows of label and read-only text pairs (offsets, sizes, binning
		// and text), followed by a full-width container.
		gProperty.setLayout(new GridLayout(4, false));
		gProperty.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));
		gProperty.setText(Messages.CompositePropertiesAtikCamera_0);
		
		Label lTXOffset = new Label(gProperty, SWT.RIGHT);
		lTXOffset.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lTXOffset.setText(Messages.AbstractDeviceAtikCamera_3);
		
		Text tXOffset = new Text(gProperty, SWT.BORDER | SWT.READ_ONLY);
		tXOffset.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tXOffset.setData(settingKeys[4], settingKeys[7]);
		
		Label lTYOffset = new Label(gProperty, SWT.RIGHT);
		lTYOffset.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lTYOffset.setText(Messages.AbstractDeviceAtikCamera_4);
		
		Text tYOffset = new Text(gProperty, SWT.BORDER | SWT.READ_ONLY);
		tYOffset.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tYOffset.setData(settingKeys[4], settingKeys[11]);
		
		Label lTXSize = new Label(gProperty, SWT.RIGHT);
		lTXSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lTXSize.setText(Messages.AbstractDeviceAtikCamera_5);
		
		Text tXSize = new Text(gProperty, SWT.BORDER | SWT.READ_ONLY);
		tXSize.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tXSize.setData(settingKeys[4], settingKeys[9]);
		
		Label lTYSize = new Label(gProperty, SWT.RIGHT);
		lTYSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lTYSize.setText(Messages.AbstractDeviceAtikCamera_6);
		
		Text tYSize = new Text(gProperty, SWT.BORDER | SWT.READ_ONLY);
		tYSize.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tYSize.setData(settingKeys[4], settingKeys[3]);
		
		Label lTBinning = new Label(gProperty, SWT.RIGHT);
		lTBinning.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lTBinning.setText(Messages.AbstractDeviceAtikCamera_7+""); //$NON-NLS-1$
		
		Text tBinning = new Text(gProperty, SWT.BORDER | SWT.READ_ONLY);
		tBinning.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tBinning.setData(settingKeys[4], settingKeys[5]);
		
		Label lTText = new Label(gProperty, SWT.RIGHT);
		lTText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lTText.setText(Messages.AbstractDeviceAtikCamera_8);
		
		Text tText = new Text(gProperty, SWT.BORDER | SWT.READ_ONLY);
		tText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		tText.setData(settingKeys[4], settingKeys[1]);
		
		Composite extendedContainer = new Composite(gProperty, SWT.NONE);
		extendedContainer.setLayout(new GridLayout());
		extendedContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		// A horizontal separator sits above the standard capture options.
		new Label(extendedContainer, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		//Add the composite for the standard-capture options
		captureOptionsComposite = LIHelperControllerImage.createCompositeCaptureOptions(deviceInstance, extendedContainer);

		bSettings.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event){
				// Passes gCamera, which contains every tagged widget of both groups, since the
				// property group is nested inside it.
				openCaptureDialog(deviceInstance, gCamera);
			}
		});
		
		if(loco!=0){
			AtikCameraController.openCount++;
		}
			
		return container;
	}
	
	private void openCaptureDialog(final DeviceInstance deviceInstance, final Group gProperty) {
		//copy the device
		final DeviceInstance clonedDeviceInstance = LIHelperDevices.prepareDeviceInstanceForConfiguration(deviceInstance);
		
		// The controller is bound to the copy, so parameters stored from it land on the copy
		// rather than on the original instance.
		final AtikCameraController controller = new AtikCameraController(clonedDeviceInstance);
		try{
			if (initializeController(controller)) {
				final ArrayList controllers = new ArrayList();
				controllers.add(controller);
				
				LIDialogCaptureImage dialogcapture = new LIDialogCaptureImage(clonedDeviceInstance, controllers);
				// A return code of 0 is the accept result; any other code leaves the page
				// untouched.
				if (dialogcapture.open() == 0) {
					//store the controllers settings
					controller.storeGeneralControllerParameter(clonedDeviceInstance);
					
					//sync the changed settings
					LIHelperDevices.setDeviceInstanceSettingsToComposite(clonedDeviceInstance, gProperty);
					//sync the changes of the capture-mode
					LIHelperControllerImage.updateCaptureMode(clonedDeviceInstance.getSettings(), captureOptionsComposite);
				}
			}
		} finally {
			// Closed on every path, including a failed initialization or a cancelled dialog.
			controller.closeController();
		}
	}

	@Override
	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {
		// General image parameters come first; own entries are put at offsets 0 to 9 past that
		// map's size, so with five general entries the current temperature lands at key 12.
		Map<Integer, String[]> settingsWithDescription = LIHelperControllerImage
		.getGeneralControllerImageParameterWithDescription(settings);
		
		//start after the general part, so it will not interfere with the own settings
		int startAdd = settingsWithDescription.size();
		
		//add the own settings
		for (Setting setting : settings) {
			// Each own key is accepted as a non-empty String value or as an int value; if a key
			// appears more than once, the later setting overwrites the same slot.
			if(setting.getKey().equals(settingKeys[10]) && setting.getValue() instanceof SettingValueString
					&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				//add a recognizable name
				settingsWithDescription.put(startAdd+0, new String[]{Messages.AbstractDeviceAtikCamera_1,
						((SettingValueString)setting.getValue()).getValueString()+" "+settingKeys[8]}); //$NON-NLS-1$
			} else if(setting.getKey().equals(settingKeys[10]) && setting.getValue() instanceof SettingValueInt){
				//add a recognizable name
				settingsWithDescription.put(startAdd+0, new String[]{Messages.AbstractDeviceAtikCamera_1,
						((SettingValueInt)setting.getValue()).getValueInt()+" "+settingKeys[8]}); //$NON-NLS-1$
			} else if (setting.getKey().equals(settingKeys[14]) &&
					setting.getValue() instanceof SettingValueString
					&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				//add a recognizable name
				settingsWithDescription.put(startAdd+7, new String[]{Messages.AbstractDeviceAtikCamera_11,
						((SettingValueString)setting.getValue()).getValueString()});
			} else if (setting.getKey().equals(settingKeys[14]) &&
					setting.getValue() instanceof SettingValueInt){
				//add a recognizable name
				settingsWithDescription.put(startAdd+7, new String[]{Messages.AbstractDeviceAtikCamera_11,
						LIHelperPlatform.getDecimalFormat().format(((SettingValueInt)setting.getValue()).getValueInt()/100.0)});
			} else if(setting.getKey().equals(settingKeys[0])
				&& setting.getValue() instanceof SettingValueInt){
			//add a recognizable name
				settingsWithDescription.put(startAdd+9, new String[]{Messages.AbstractDeviceAtikCamera_12,
						LIHelperPlatform.getDecimalFormat().format(((SettingValueInt)setting.getValue()).getValueInt()/100.0)});
			} else if (setting.getKey().equals(settingKeys[0])
						&& setting.getValue() instanceof SettingValueString
						&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				//add a recognizable name
				settingsWithDescription.put(startAdd+9, new String[]{Messages.AbstractDeviceAtikCamera_12,
						((SettingValueString)setting.getValue()).getValueString()});					
			} else if(setting.getKey().equals(settingKeys[2]) &&
				setting.getValue() instanceof SettingValueBoolean){
				//add a recognizable Name
				settingsWithDescription.put(startAdd+8, new String[]{Messages.AbstractDeviceAtikCamera_9+"", //$NON-NLS-1$
					((SettingValueBoolean)setting.getValue()).isValueBoolean()?
							Messages.AbstractDeviceAtikCamera_13:Messages.AbstractDeviceAtikCamera_14});
			} else if(setting.getKey().equals(settingKeys[9]) &&
					setting.getValue() instanceof SettingValueString
					&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				// Sizes, binning, text and offsets are shown as stored; int values go through
				// String.valueOf without scaling.
				settingsWithDescription.put(startAdd+1, new String[]{Messages.AbstractDeviceAtikCamera_5,
						((SettingValueString)setting.getValue()).getValueString()});
			} else if(setting.getKey().equals(settingKeys[9]) &&
					setting.getValue() instanceof SettingValueInt){
				settingsWithDescription.put(startAdd+1, new String[]{Messages.AbstractDeviceAtikCamera_5,
						String.valueOf(((SettingValueInt)setting.getValue()).getValueInt())});
			} else if(setting.getKey().equals(settingKeys[3]) &&
					setting.getValue() instanceof SettingValueString
					&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				settingsWithDescription.put(startAdd+2, new String[]{Messages.AbstractDeviceAtikCamera_6,
						((SettingValueString)setting.getValue()).getValueString()});
			} else if(setting.getKey().equals(settingKeys[3]) &&
					setting.getValue() instanceof SettingValueInt){
				settingsWithDescription.put(startAdd+2, new String[]{Messages.AbstractDeviceAtikCamera_6,
						String.valueOf(((SettingValueInt)setting.getValue()).getValueInt())});
			} else if(setting.getKey().equals(settingKeys[5]) &&
					setting.getValue() instanceof SettingValueString
					&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				settingsWithDescription.put(startAdd+3, new String[]{Messages.AbstractDeviceAtikCamera_7,
						((SettingValueString)setting.getValue()).getValueString()});
			} else if(setting.getKey().equals(settingKeys[5]) &&
					setting.getValue() instanceof SettingValueInt){
				settingsWithDescription.put(startAdd+3, new String[]{Messages.AbstractDeviceAtikCamera_7,
						String.valueOf(((SettingValueInt)setting.getValue()).getValueInt())});
			} else if(setting.getKey().equals(settingKeys[1]) &&
					setting.getValue() instanceof SettingValueString
					&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				settingsWithDescription.put(startAdd+4, new String[]{Messages.AbstractDeviceAtikCamera_8,
						((SettingValueString)setting.getValue()).getValueString()});
			} else if(setting.getKey().equals(settingKeys[1]) &&
					setting.getValue() instanceof SettingValueInt){
				settingsWithDescription.put(startAdd+4, new String[]{Messages.AbstractDeviceAtikCamera_8,
						String.valueOf(((SettingValueInt)setting.getValue()).getValueInt())});
			} else if(setting.getKey().equals(settingKeys[7]) &&
					setting.getValue() instanceof SettingValueString
					&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				settingsWithDescription.put(startAdd+5, new String[]{Messages.AbstractDeviceAtikCamera_3,
						((SettingValueString)setting.getValue()).getValueString()});
			} else if(setting.getKey().equals(settingKeys[7]) &&
					setting.getValue() instanceof SettingValueInt){
				settingsWithDescription.put(startAdd+5, new String[]{Messages.AbstractDeviceAtikCamera_3,
						String.valueOf(((SettingValueInt)setting.getValue()).getValueInt())});
			} else if(setting.getKey().equals(settingKeys[11]) &&
					setting.getValue() instanceof SettingValueString
					&& !((SettingValueString)setting.getValue()).getValueString().isEmpty()){
				settingsWithDescription.put(startAdd+6, new String[]{Messages.AbstractDeviceAtikCamera_4,
						((SettingValueString)setting.getValue()).getValueString()});
			} else if(setting.getKey().equals(settingKeys[11]) &&
					setting.getValue() instanceof SettingValueInt){
				settingsWithDescription.put(startAdd+6, new String[]{Messages.AbstractDeviceAtikCamera_4,
						String.valueOf(((SettingValueInt)setting.getValue()).getValueInt())});
			} 
		}
		
		// The returned map also holds the general entries from the helper, under keys below
		// startAdd.
		return settingsWithDescription;
	}

	@Override
	public void showCalibrationHistory(
			DeviceInstance deviceInstance) {
		//nothing
	}

	@Override
	public void showCalibrationDetails(
			DeviceInstance deviceInstance,
			Calibration calibration) {
		//nothing
	}

	@Override
	public CalibrationDevice calibrate(DeviceInstance deviceInstance) {
		//currently not implemented
		return null;
	}
}
