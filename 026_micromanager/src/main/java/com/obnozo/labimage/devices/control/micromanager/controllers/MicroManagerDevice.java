/*
 * Abstract device adapter that builds an SWT settings panel, runs a capture dialog against a copy
 * of a device instance, captures images, and turns the stored settings into numbered description
 * rows. Subclasses supply the hardware controller through initControllerMicroManager, which
 * createController runs inside a progress dialog. Both the dialog path and the capture path close
 * the controller in a finally block. The shared keys array holds the setting keys: index 5 is the
 * data key under which each value widget is tagged with its setting key, and the other indexes are
 * matched against stored settings.
 */
package com.obnozo.labimage.devices.control.micromanager.controllers;

import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.control.external.LIHelperControllerImage;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.ui.LIDialogCaptureImage;
import com.obnozo.labimage.devices.control.micromanager.external.LIAbstractControllerImageMicroManager;

import ij.ImagePlus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class MicroManagerDevice  extends LIAbstractDevice{
	
	private Composite captureOptions;
	
	/**
	 * Decoded once at class load. Indexes 2, 3, 4, 6, 7 and 8 are tagged onto widgets, 0 and 1 are
	 * read when capturing, and 9 is the text shown after exposure values.
	 */
	private static final String[] keys = new String[] {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * Runs on the progress dialog's worker thread with its monitor. A null result means there is
	 * no controller, and both callers then skip their work.
	 */
	protected abstract LIAbstractControllerImageMicroManager initControllerMicroManager(final IProgressMonitor monitor, final DeviceInstance deviceInstance);
	
	@Override
	public String[] getCommands() {
		return null;
	}

	@Override
	public Composite getSettingsComposite(Composite parent, final DeviceInstance deviceInstance) {
		// Sampled once, before any widgets are created.
		boolean ready = MicroManagerCore.ready;
		
		final Composite container = new Composite(parent, SWT.NONE);
		// Two columns: the check box and the camera button share the first row, and the group
		// below spans both.
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		//Check box and button that opens the capture dialog
		final Button me_exposure = new Button(container, SWT.CHECK);
		me_exposure.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Tags the widget under keys[5] with the setting key it stands for; every value control
		// below is tagged the same way.
		me_exposure.setData(keys[5], keys[2]);
		me_exposure.setText(Messages.CompositeSettings_4);
		
		Button camera = new Button(container, SWT.PUSH);	
		camera.setText(Messages.CompositeSettings_3);
		//--------------------------------------------------------------
		
		final Composite settingGroup = new Group(container, SWT.NONE);
		settingGroup.setLayout(new GridLayout());
		settingGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
		// The instance's container must be a Device, otherwise the cast throws ClassCastException.
		String deviceName = LIHelperDevices.getDeviceNameFromDeviceId(((Device) deviceInstance.eContainer()).getId());		
		((Group) settingGroup).setText(deviceName);
		
		Composite childComposite = new Composite(settingGroup, SWT.NONE);
		// Five columns fit the exposure row exactly (label, value, unit text, two check boxes),
		// while the headline row (2 cells) and the comment row (label plus a value spanning 2)
		// share the next 5 cells.
		childComposite.setLayout(new GridLayout(5, false));
		childComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		//Exposure settings
		Label label = new Label(childComposite, SWT.RIGHT);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label.setText(Messages.CompositeSettings_0);
		
		// The value fields are read-only, so their contents change only through the capture
		// dialog.
		Text exposure_value = new Text(childComposite, SWT.BORDER|SWT.READ_ONLY|SWT.TRAIL);
		exposure_value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		exposure_value.setData(keys[5], keys[6]);
		
		
		label = new Label(childComposite, SWT.LEFT);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		label.setText(keys[9]);
		
		final Button autoOn = new Button(childComposite, SWT.CHECK);
		autoOn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		autoOn.setData(keys[5], keys[8]);
		autoOn.setText(Messages.AbstractDeviceMicroManager_0);
		
		final Button autoOff = new Button(childComposite, SWT.CHECK);
		autoOff.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		autoOff.setData(keys[5], keys[4]);
		autoOff.setText(Messages.AbstractDeviceMicroManager_1);
		//---------------------------------------------------------------
		
		//Headline settings
		Label headline = new Label(childComposite, SWT.RIGHT);
		headline.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		headline.setText(Messages.CompositeSettings_1);
		
		Text headline_value = new Text(childComposite, SWT.BORDER|SWT.READ_ONLY|SWT.TRAIL);
		headline_value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		headline_value.setData(keys[5], keys[7]);
		//---------------------------------------------------------------
		
		//Comment settings
		Label comment = new Label(childComposite, SWT.RIGHT);
		comment.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		comment.setText(Messages.CompositeSettings_2);
		
		Text comment_value = new Text(childComposite, SWT.BORDER|SWT.READ_ONLY|SWT.TRAIL);
		comment_value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		comment_value.setData(keys[5], keys[3]);
		//---------------------------------------------------------------
		
		camera.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the whole settings group, so the dialog reads and writes every tagged
				// control inside it.
				openCaptureDialog(deviceInstance, settingGroup);
			}
		});
		
		
		Label sep = new Label(settingGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		
		// Stored in a field, so each call replaces it and later dialogs update the capture options
		// of the most recently built panel.
		captureOptions = LIHelperControllerImage.createCompositeCaptureOptions(deviceInstance, settingGroup);
		
		if (ready) {
			MicroManagerImageController.debugEnabled = !MicroManagerImageController.debugEnabled;
		}
		
		return container;
	}
	
	private void openCaptureDialog(DeviceInstance deviceInstance, Composite controls) {
		//create copy
		DeviceInstance testDeviceInstance = LIHelperDevices.prepareDeviceInstanceForConfiguration(deviceInstance);
		
		//set values from settingsComposite to copy
		LIHelperDevices.setDeviceSettingsFromCompositeToDeviceInstance(testDeviceInstance, controls);
		
		LIAbstractControllerImageMicroManager controller = createController(testDeviceInstance);
		
		// Null means creation failed or was interrupted; createController has already shown the
		// error.
		if (controller != null) {
			
			try {		
				
				// The dialog takes a list of execution controllers, here holding just the one.
				final List executionControllers = new ArrayList();
				executionControllers.add(controller);
				
				LIDialogCaptureImage dialog = new LIDialogCaptureImage(testDeviceInstance, executionControllers);
				if (dialog.open() == Window.OK) {					
					// Only on OK do the parameters go into the copy and back into the panel
					// widgets; the original deviceInstance is never written here.
					controller.storeGeneralControllerParameter(testDeviceInstance);
					
					//set copy settings to composite
					LIHelperDevices.setDeviceInstanceSettingsToComposite(testDeviceInstance, controls);
					
					LIHelperControllerImage.updateCaptureMode(testDeviceInstance.getSettings(), captureOptions);
				}
				
			} finally {
				// Runs whether the dialog returns OK, cancels or throws.
				controller.closeController();
			}
		}
		
	}

	@Override
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance) {
		ExtendedImage image;
		String headline = null;
		String comment = null;
		
		LIAbstractControllerImageMicroManager controller = createController(deviceInstance);
		
		if (controller != null) {
			try {
				List executionControllers = new ArrayList();
				executionControllers.add(controller);
				ImagePlus imagePlus = controller.captureImage(deviceInstance, executionControllers);	
				
				if(imagePlus == null){
					return null;
				}
				
				// Empty strings count as absent, so headline and comment stay null unless they
				// have text.
				SettingValue sv = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), keys[1]);
				if(sv instanceof SettingValueString && !((SettingValueString) sv).getValueString().isEmpty()){
					headline = ((SettingValueString) sv).getValueString();
				}
				
				sv = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), keys[0]);
				if(sv instanceof SettingValueString && !((SettingValueString) sv).getValueString().isEmpty()){
					comment = ((SettingValueString) sv).getValueString();
				}
				
				image = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, imagePlus, LIAbstractCommandHandlerProjectCreation.getLogger(), headline);
				
				// The comment is applied only when an image was built and the comment is
				// non-empty.
				if(image != null && comment != null){
					image.setComment(comment);
				}
				
				return image;
			} finally {
				controller.closeController();
			}
		}
		
		return null;
	}
	
	private LIAbstractControllerImageMicroManager createController(final DeviceInstance deviceInstance) {	
		// A one-element array lets the anonymous runnable hand its result back, since captured
		// locals must be final.
		final Object[] controller = new Object[1];
				
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());

		try {
			// fork=true runs initialization off the UI thread; cancelable=false removes the cancel
			// button.
			progressMonitorDialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) {
					monitor.beginTask(Messages.ExecutionController_0, IProgressMonitor.UNKNOWN);
					
					controller[0] = initControllerMicroManager(monitor, deviceInstance);
					
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// The error dialog receives the exception thrown inside run, and the method returns
			// null.
			LIHelperHardware.openErrorMessage(Messages.ErrorConfiguration, Messages.HardwareInitialization_7, e.getTargetException());
			return null;
		} catch (InterruptedException e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.ErrorConfiguration, Messages.HardwareInitialization_7, e.getCause());
			return null;
		} finally {
			// Marks the monitor done on every path, including the two error returns.
			progressMonitorDialog.getProgressMonitor().done();
		}
		
		return (LIAbstractControllerImageMicroManager)controller[0];
	}
	
	
	@Override
	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {

		boolean ready = MicroManagerCore.ready;
		
		Map<Integer, String[]> parameters;
		
		parameters = LIHelperControllerImage.getGeneralControllerImageParameterWithDescription(settings);
		
		// The general parameter count sets the base offset for every extra row.
		int row = parameters.size();
			
		for(Setting setting : settings) {
			if(setting.getKey().equals(keys[6])) {//exposure
				// Exposure may be stored as a non-empty string or as an int. Either way it is
				// shown with a space and keys[9] appended, so an int 20 becomes "20 " followed by
				// that text.
				if(setting.getValue() instanceof SettingValueString && !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {	
					parameters.put(row+1, new String[] {Messages.CompositeSettings_0,
						((SettingValueString) setting.getValue()).getValueString()+" "+keys[9]});
					// When ready is false the loop moves on to the next setting; when it is true,
					// the remaining key tests still run against this setting.
					if(!ready) {
						continue;
					}
				}
				if(setting.getValue() instanceof SettingValueInt){
					parameters.put(row+1, new String[] {Messages.CompositeSettings_0,
						((SettingValueInt) setting.getValue()).getValueInt()+" "+keys[9]});	
					if(!ready) {
						continue;
					}
				}
			}
			
			if(setting.getKey().equals(keys[8])) {//autoOn
				if(setting.getValue() instanceof SettingValueBoolean) {
					parameters.put(row+4, new String[] {Messages.AbstractDeviceMicroManager_0+"",
							(((SettingValueBoolean) setting.getValue()).isValueBoolean() ? Messages.AbstractDeviceMicroManager_2 : Messages.AbstractDeviceMicroManager_3)});
					if(!ready) {
						continue;
					}
				}
			}
			if(setting.getKey().equals(keys[4])) {//autoOff
				if(setting.getValue() instanceof SettingValueBoolean) {
					parameters.put(row+5, new String[] {Messages.AbstractDeviceMicroManager_1+"",
							(((SettingValueBoolean) setting.getValue()).isValueBoolean() ? Messages.AbstractDeviceMicroManager_2 : Messages.AbstractDeviceMicroManager_3)});	
					if(!ready) {
						continue;
					}
				}
			}
			
			if(setting.getKey().equals(keys[3])){//comment
				// Empty comment and headline strings add no row.
				if(setting.getValue() instanceof SettingValueString && !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
					parameters.put(row+2, new String[] {Messages.CompositeSettings_2,
													((SettingValueString)setting.getValue()).getValueString()});
				}	
			}	
	
			if(setting.getKey().equals(keys[7])){//headline
				if(setting.getValue() instanceof SettingValueString && !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
					parameters.put(row+3, new String[] {Messages.CompositeSettings_1,
													((SettingValueString)setting.getValue()).getValueString()});
				}
			}	
		}
		// Row numbers can have gaps, because skipped settings leave their slots empty.
		return parameters;
	}

	// Reverses the XOR encoding of the setting keys
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Same five-value positional XOR scheme as elsewhere, with a different set of values:
		// index 0 uses 66, index 1 uses 24, and index 5 wraps back to 66.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 32;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
