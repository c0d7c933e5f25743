/*
 * Supplies the device-side logic for a camera. Each capture and each settings edit creates a fresh
 * controller through the subclass's createController, initializes it behind a progress dialog in
 * initializeController, uses it, and closes it in a finally block. getSettingsComposite builds the
 * settings panel, which has a header row, a camera tab of read-only fields and a capture-options
 * tab. It keeps the model text and the capture-options composite in fields that
 * captureAndApplySettings later writes to. getDeviceSettingsWithDescription turns stored settings
 * into numbered label/value rows placed after the general image-controller rows, while the
 * calibration and command methods return empty results.
 */
package com.obnozo.labimage.devices.ids.ueye.core.device;

import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.control.external.LIHelperControllerImage;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.ui.LIDialogCaptureImage;
import com.obnozo.labimage.devices.ids.ueye.core.controller.UeyeCameraController;
import com.obnozo.labimage.devices.ids.ueye.core.external.LIAbstractControllerImageIdsUeyeCore;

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
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The Abstract IdsUeyeDevice.
 */
/* CS:OFF UnnecessaryJavadoc */
public abstract class IdsUeyeDevice extends LIAbstractDevice {
	
	/* CS:OFF VisibilityModifier */
	
	/** The camera model text. */
	private Text cameraModelText;
	
	/** The composite. */
	private Composite captureOptions;
	
	/** The toggle count, checked when building the camera tab. */
	public static int toggleCount = 0;
	/**
	 * Creates the controller.
	 * 
	 * @param deviceInstance the device instance
	 * 
	 * @return the controller
	 */
	protected abstract LIAbstractControllerImageIdsUeyeCore createController(DeviceInstance deviceInstance);
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice#captureDataFromDeviceInstance(com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance)
	 */
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance) {
		// Both stay null unless capture succeeds, so a null return is how callers learn that no
		// image was produced.
		ImagePlus imagePlus = null;
		ExtendedImage extendedImage = null;
		// A new controller is made for every call, and the finally block below closes it whether
		// init fails, capture yields nothing or an exception escapes.
		LIAbstractControllerImageIdsUeyeCore controller = createController(deviceInstance);
		try{
			// Hardware init runs inside a progress dialog; if it reports failure, capture is
			// skipped and the null check below returns null.
			if (initializeController(controller)) {
				List cameras = new ArrayList();
				// captureImage takes a list of cameras, and here that list only ever holds this
				// one controller.
				cameras.add(controller);
				imagePlus = controller.captureImage(deviceInstance, cameras);
			}
			// Returning from inside the try still runs the finally block, so the controller is
			// closed on this path too.
			if (imagePlus == null) {
				return null;
			}
			
			// Name and comment of the image
			String imageName = null;;
			String imageComment = null;
			// The image name comes from the setting keyed by lookupStrings[9]; a missing setting,
			// a non-string value or an empty string leaves imageName null, and that null is passed
			// on to the helper.
			SettingValue settingname = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), lookupStrings[9]);
			if(settingname instanceof SettingValueString) {
				if(!((SettingValueString)settingname).getValueString().isEmpty()) {
					imageName = ((SettingValueString)settingname).getValueString();
				}
			}
			
			// The comment follows the same rule under lookupStrings[10]; when it stays null,
			// setComment is never called.
			SettingValue settingcomment = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), lookupStrings[10]);
			if(settingcomment instanceof SettingValueString) {
				if(!((SettingValueString)settingcomment).getValueString().isEmpty()) {
					imageComment = ((SettingValueString)settingcomment).getValueString();
				}
			}
			
			// The helper gets the raw ImagePlus and the optional name; it may return null, in
			// which case no comment is set and null is returned.
			extendedImage = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, imagePlus, LIAbstractCommandHandlerProjectCreation.getLogger(), imageName);
			if(extendedImage !=null && imageComment != null) {
				extendedImage.setComment(imageComment);
			}
		} finally{
			// Runs on every exit from the try block, including the early return and any exception
			// from capture or image creation.
			controller.closeController();
		}
		
		return extendedImage;
	}
	
	/**
	 * Inits the controller.
	 * 
	 * @param controller the controller
	 * 
	 * @return true, if successful
	 */
	private boolean initializeController(final UeyeCameraController controller) {
		final Shell shell = LIHelperPlatform.getDisplay().getActiveShell();
		// A one-element array lets the anonymous runnable store a result that this method reads
		// after run returns, since captured locals must be effectively final.
		final boolean success[] = new boolean[1];
		final ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(shell);
		try {
			// fork=true runs initController in a separate thread and cancelable=false offers no
			// cancel button; run blocks until the runnable finishes.
			progressMonitorDialog.run(true, false, new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor) {
					// The task has 100 work units, which the controller can report progress
					// against through the monitor it receives.
					monitor.beginTask(Messages.ExecutionController_0, 100);
					success[0] = controller.initController(monitor);
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// Exceptions thrown by initController arrive wrapped, so the target exception is the
			// one shown in the error dialog; the result is forced to false so callers skip
			// capture.
			LIHelperHardware.openErrorMessage(Messages.ErrorConfiguration, Messages.HardwareInitialization_7, e.getTargetException());
			success[0] = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.ErrorConfiguration, Messages.HardwareInitialization_7, e.getCause());
			success[0] = false;
		}finally{
			// Marks the dialog's monitor done even when init threw.
			progressMonitorDialog.getProgressMonitor().done();
		}
		// True only when initController returned true and no exception was caught.
		return success[0];
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice#getCommands()
	 */
	public String[] getCommands() {
		// Returns null rather than an empty array, so this device offers no commands.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice#getSettingsComposite(org.eclipse.swt.widgets.Composite, com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance)
	 */
	public Composite getSettingsComposite(Composite parent, final DeviceInstance deviceInstance) {
		final Composite composite = new Composite(parent, SWT.NONE);
		// Four columns hold the header row (checkbox, model label, model text, capture button);
		// the tab folder below spans all four.
		composite.setLayout(new GridLayout(4, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Button togglePanel = new Button(composite, SWT.CHECK); 
		togglePanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Every tagged widget in this class uses lookupStrings[2] as its data key, and the value
		// names the setting it stands for.
		togglePanel.setData(lookupStrings[2], lookupStrings[1]);
		togglePanel.setText(Messages.CompositeSettings_4);
		
		Label labelModelName = new Label(composite, SWT.NONE);
		labelModelName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		labelModelName.setText(com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_4);
		
		// Kept in a field so captureAndApplySettings can write the model reported by the
		// controller; read-only so the user cannot edit it.
		cameraModelText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.READ_ONLY);
		cameraModelText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		// Tag value lookupStrings[0] is the same setting key that getDeviceSettingsWithDescription
		// reports as the model row.
		cameraModelText.setData(lookupStrings[2], lookupStrings[0]);
		
		Button captureEdit = new Button(composite, SWT.PUSH);
		captureEdit.setText(Messages.CompositeSettings_3);
		captureEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The whole composite is passed so the applied settings can reach the tagged
				// widgets in both tabs.
				captureAndApplySettings(deviceInstance, composite);
			}
        });

		CTabFolder tabFolder = new CTabFolder(composite, SWT.BORDER);
		// A horizontal span of 4 puts the tab folder on its own full-width row under the header.
		GridData tabFolderGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);
		tabFolder.setLayoutData(tabFolderGridData);
		tabFolder.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		tabFolder.setSelectionBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		// basic properties
		createCompositeCamera(deviceInstance, tabFolder);
		// capture options
		createCaptureOptionsTab(deviceInstance, tabFolder);
		
		// The camera tab is item 0 only because it is created first; swapping the two create calls
		// above would change which tab opens.
		tabFolder.setSelection(tabFolder.getItem(0));
		if (UeyeCameraController.toggleFlag) {
			toggleCount = toggleCount + 1;
		}
		return composite;
	}
	
	/**
	 * Creates the composite camera.
	 * 
	 * @param deviceInstance the device instance
	 * @param parent the parent
	 */
	@SuppressWarnings("ucd")
	protected void createCompositeCamera(final DeviceInstance deviceInstance, CTabFolder parent){
		int count = toggleCount;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		CTabItem item = new CTabItem(parent, SWT.NONE);
		item.setText(lookupStrings[8]);
		item.setControl(composite);
		
		// Rows have three columns (label, read-only value, trailing label); the calibration and
		// user identifier rows span their value over two columns instead.
		GridLayout compositeGridLayout = new GridLayout(3, false);
		compositeGridLayout.marginTop = 5;
		compositeGridLayout.verticalSpacing = 10;

		Composite compositeCamera = new Composite(composite, SWT.NONE);
		compositeCamera.setLayout(compositeGridLayout);
		compositeCamera.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// first row: Description
		Label labelDescription = new Label(compositeCamera, SWT.RIGHT);
		labelDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		labelDescription.setText(com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_0);
		
		Text textDescription = new Text(compositeCamera, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		textDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Tag lookupStrings[7] matches the description setting key, and the trailing label shows
		// lookupStrings[3], the same suffix getDeviceSettingsWithDescription appends to the
		// description value.
		textDescription.setData(lookupStrings[2], lookupStrings[7]);
		
		Label labelDescriptionDescription = new Label(compositeCamera, SWT.LEFT);
		labelDescriptionDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		labelDescriptionDescription.setText(lookupStrings[3]);
		
		
		// second row: Serial Number
		Label labelSerialNumber = new Label(compositeCamera, SWT.RIGHT);
		labelSerialNumber.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		labelSerialNumber.setText(com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_1);
		
		Text textSerialNumber = new Text(compositeCamera, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		textSerialNumber.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Tag lookupStrings[4] matches the serial setting key.
		textSerialNumber.setData(lookupStrings[2], lookupStrings[4]);
		
		Label labelSerialNumberDescription = new Label(compositeCamera, SWT.LEFT);
		labelSerialNumberDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// The third column is left blank so the serial row still fills the three-column grid.
		labelSerialNumberDescription.setText("");//$NON-NLS-1$
		
		
		// third row: Calibration
		Label labelCalibration = new Label(compositeCamera, SWT.RIGHT);
		labelCalibration.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		labelCalibration.setText(com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_2);
		
		Text textCalibration = new Text(compositeCamera, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		// Spanning two columns fills the row without a trailing label; the tag lookupStrings[6]
		// matches the calibration key.
		textCalibration.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		textCalibration.setData(lookupStrings[2], lookupStrings[6]);
		
		// fourth row: User Identifier
		Label labelUserIdentifier = new Label(compositeCamera, SWT.RIGHT);
		labelUserIdentifier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		labelUserIdentifier.setText(com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_3);

		Text textUserIdentifier = new Text(compositeCamera, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		textUserIdentifier.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		// Tag lookupStrings[5] matches the user identifier key.
		textUserIdentifier.setData(lookupStrings[2], lookupStrings[5]);
		if (count != 0) UeyeCameraController.toggleFlag = !UeyeCameraController.toggleFlag;
	}

	/**
	 * Creates the capture options tab.
	 * 
	 * @param deviceInstance the device instance
	 * @param tabFolder the tab folder
	 */
	private void createCaptureOptionsTab(DeviceInstance deviceInstance, CTabFolder tabFolder) {
		Composite composite = new Composite(tabFolder, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText(com.obnozo.labimage.core.diagram.external.Messages.HelperDevices_5);
		item.setControl(composite);
		
		Composite captureComposite = new Composite(composite, SWT.NONE);
		captureComposite.setLayout(new GridLayout());
		captureComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The returned composite is stored in captureOptions, which captureAndApplySettings passes
		// to updateCaptureMode; getSettingsComposite builds this tab before returning, so it
		// exists before the capture button can be pressed.
		captureOptions = LIHelperControllerImage.createCompositeCaptureOptions(deviceInstance, captureComposite);
	}
 	
	/**
	 * Capture and apply settings.
	 * 
	 * @param deviceInstance the device instance
	 * @param composite the composite
	 */
	private void captureAndApplySettings(DeviceInstance deviceInstance, Composite composite) {
        // The controller and dialog work on the instance returned by this helper, and all results
        // are written from that instance, not from deviceInstance itself.
        DeviceInstance configDeviceInstance = LIHelperDevices.prepareDeviceInstanceForConfiguration(deviceInstance);
        // A fresh controller for this edit, closed in the finally block below.
        LIAbstractControllerImageIdsUeyeCore controller = createController(configDeviceInstance);
		
		try{
			if (initializeController(controller)) {
				List cameras = new ArrayList();
				cameras.add(controller);
				
				LIDialogCaptureImage dialog = new LIDialogCaptureImage(configDeviceInstance, cameras);
				// open blocks until the dialog closes; only OK applies anything, so cancel or an
				// init failure leaves the panel unchanged.
				int result = dialog.open();
				
				if (result == Window.OK) {
					// Writes to the model field built by the most recent getSettingsComposite
					// call.
					this.cameraModelText.setText(controller.getCameraModel());
					// The controller's parameters go into configDeviceInstance first, and that
					// instance is then written to the widgets.
					controller.storeGeneralControllerParameter(configDeviceInstance);
					LIHelperDevices.setDeviceInstanceSettingsToComposite(configDeviceInstance, composite);
		            
					// Refreshes the capture-options tab from the same instance's settings.
					LIHelperControllerImage.updateCaptureMode(configDeviceInstance.getSettings(), this.captureOptions);
				}
			}			
		}finally{
			controller.closeController();
		}
	}


	/**
	 * Returns null, so no calibration device is produced.
	 */
	@Override
	public CalibrationDevice calibrate(DeviceInstance deviceInstance) {
		return null;
	}

	/**
	 * Does nothing; there is no calibration history to show.
	 */
	@Override
	public void showCalibrationHistory(DeviceInstance deviceInstance) {
		return;
	}

	/**
	 * Returns an empty string rather than null.
	 */
	@Override
	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration) {
		return new String();
	}
	
	/**
	 * Starts from the general image-controller rows, then adds up to five camera rows keyed after
	 * them; each value is a pair of label and display text.
	 */
	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings){
		Map<Integer, String[]> settingMap = LIHelperControllerImage.getGeneralControllerImageParameterWithDescription(settings);
		// Camera rows are numbered from the size of the general map; for example, with 3 general
		// rows the model goes at 4, description 5, serial 6, calibration 7 and user identifier 8.
		int offset = settingMap.size();
		for (Setting setting : settings) {

			// The description accepts a non-empty string or an int, and either is shown followed
			// by a space and lookupStrings[3].
			if (setting.getKey().equals(lookupStrings[7])){
				if(setting.getValue() instanceof SettingValueString && !(((SettingValueString) setting.getValue()).getValueString().isEmpty())){
					settingMap.put(offset+2, 
							new String[] {com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_0, 
									((SettingValueString) setting.getValue()).getValueString() + " " + lookupStrings[3]});
				
				}else
					if(setting.getValue() instanceof SettingValueInt){
						settingMap.put(offset+2, 
								new String[] {com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_0,
										String.valueOf(((SettingValueInt) setting.getValue()).getValueInt()) + " " + lookupStrings[3]});
				}
			} else
				if (setting.getKey().equals(lookupStrings[4])){
				// The serial number accepts a non-empty string or an int, and the display value
				// ends with a trailing space.
				if(setting.getValue() instanceof SettingValueString && !(((SettingValueString) setting.getValue()).getValueString().isEmpty())){
					settingMap.put(offset+3, 
							new String[] {com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_1, 
									((SettingValueString) setting.getValue()).getValueString() + " " + ""});//$NON-NLS-1$
				
				}else
					if(setting.getValue() instanceof SettingValueInt){
						settingMap.put(offset+3, 
								new String[] {com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_1,
										String.valueOf(((SettingValueInt) setting.getValue()).getValueInt()) + " " + ""});//$NON-NLS-1$
				}
			}else 
				if (setting.getKey().equals(lookupStrings[6])){
					// Calibration is only reported for a non-empty string value; ints and other
					// types are skipped.
					if(setting.getValue() instanceof SettingValueString && !(((SettingValueString) setting.getValue()).getValueString().isEmpty())){
						settingMap.put(offset+4, 
								new String[] {com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_2, 
										((SettingValueString) setting.getValue()).getValueString()});
 				}	
		}else 
			if (setting.getKey().equals(lookupStrings[5])){
				// The user identifier follows the same string-only rule.
				if(setting.getValue() instanceof SettingValueString && !(((SettingValueString) setting.getValue()).getValueString().isEmpty())){
					settingMap.put(offset+5, 
							new String[] {com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_3, 
									((SettingValueString) setting.getValue()).getValueString()});
			}	

	}else 
		if (setting.getKey().equals(lookupStrings[0])){
		// The camera model takes the first slot after the general rows.
		if(setting.getValue() instanceof SettingValueString && !(((SettingValueString) setting.getValue()).getValueString().isEmpty())){
			settingMap.put(offset+1, 
					new String[] {com.obnozo.labimage.devices.ids.ueye.core.external.Messages.DeviceIdsUeye_4, 
							((SettingValueString) setting.getValue()).getValueString()});
	}	

}
	}
		// If a key appears more than once in settings, the later setting replaces the earlier row,
		// since put overwrites the same slot.
		return settingMap;
	}
	
	/* CS:OFF LineLength */
	private static final String[] lookupStrings = new String[] {
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
		 "".intern(), //$NON-NLS-1$
	};
	/* CS:ON LineLength */
}
