/*
 * Configures an IP camera device and takes pictures from it. getSettingsComposite builds the IP
 * and port fields and tags each one with its setting key, so helper methods can copy values
 * between the widgets and the DeviceInstance. isValid checks those widgets.
 * captureDataFromDeviceInstance and previewCapture each create a new IpCamController, run
 * configureInstance, use the controller and then close it in a finally block. configureInstance
 * prompts for a missing IP or port, writes the entered values into the instance settings, and runs
 * initController under a progress dialog. A captured image becomes an ExtendedImage that takes its
 * optional file name and comment from the settings.
 */
package com.obnozo.labimage.devices.ipcam.camera;

import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperVerification;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.ui.LIDialogCaptureImage;

import ij.ImagePlus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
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

public class IpCamDevice extends LIAbstractDevice {
	public static final String settingKeyExtra = decode(""); //$NON-NLS-1$
	public static final String ipAddressSettingKey = decode(""); //$NON-NLS-1$
	public static final String portSettingKey = decode(""); //$NON-NLS-1$
	/* GUI variables */
	private Text ipAddressText;
	private Text portText;
	
	public static int updateCounter;

	/*
	 * [0] data value of the option checkbox, [1] data key of the setting controls,
	 * [2] setting key of the image file name, [3] setting key of the image comment
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	// Decodes an obfuscated string constant
	private static String decode(String encoded) {
		// XORs each character with one of five keys chosen by its position modulo 5; for example,
		// position 3 uses 120 and position 9 uses 101. The result is interned so equal keys share
		// one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public Composite getSettingsComposite(Composite parent, final DeviceInstance deviceInstance) {
		boolean testToggle3 = IpCamController.toggleFlag;
		final Composite settingsComposite = new Composite(parent, SWT.NONE);
		// The settings composite uses a two-column grid. The checkbox spans both columns, and the
		// group and preview button each take one cell.
		settingsComposite.setLayout(new GridLayout(2, false));
		settingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Button extraOptionButton = new Button(settingsComposite, SWT.CHECK);
		extraOptionButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// The text fields below store their setting key under this same data key STRINGS[1]. The
		// checkbox stores STRINGS[0] there instead.
		extraOptionButton.setData(STRINGS[1], STRINGS[0]);
		extraOptionButton.setText(Messages.CompositeSettings_4);
		Composite ipAddressGroup = new Group(settingsComposite, SWT.NONE);
		((Group) ipAddressGroup).setText(LIHelperDevices.getDeviceNameFromDeviceId(((Device) deviceInstance.eContainer()).getId()));
		ipAddressGroup.setLayout(new GridLayout(2, false));
		ipAddressGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			
		Label ipAddressLabel = new Label(ipAddressGroup, SWT.RIGHT);
		ipAddressLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ipAddressLabel.setText(com.obnozo.labimage.devices.ipcam.external.Messages.DeviceIpCamera_0);
		
		// The two text widgets are kept in fields because isValid reads them later, so isValid
		// needs this method to have run first.
		ipAddressText = new Text(ipAddressGroup, SWT.BORDER | SWT.RIGHT);
		ipAddressText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ipAddressText.setData(STRINGS[1], ipAddressSettingKey);
		
		Label portLabel = new Label(ipAddressGroup, SWT.RIGHT);
		portLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		portLabel.setText(com.obnozo.labimage.devices.ipcam.external.Messages.DeviceIpCamera_1);
		
		portText = new Text(ipAddressGroup, SWT.BORDER | SWT.RIGHT);
		portText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		portText.setData(STRINGS[1], portSettingKey);
		
		// Optional: Preview-Capture zum Testen der Verbindung
		Button previewButton = new Button(settingsComposite, SWT.PUSH);
		previewButton.setText(Messages.CompositeSettings_3);
		// Only ipAddressGroup is passed on, so the settings sync in previewCapture covers the IP
		// and port fields but not the checkbox, which sits outside the group.
		previewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Device-Instance mit UI-Settings synchronisieren
				previewCapture(deviceInstance, ipAddressGroup);
			}
		});
		
		if(testToggle3)
			updateCounter++;
		return settingsComposite;
	}

	@Override
	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {
		// No setting descriptions or device commands are offered; both methods return null.
		return null;
	}
	
	@Override
	protected int getFeatureId() {
		return 3;
	}
	
	@Override
	public String[] getCommands() {
		return null;
	}

	@Override
	public boolean isValid() {
		// The IP address is checked before the port. The first non-null error message is shown in
		// a dialog and stops the check, and a null result from each verifier means the value
		// passed.
		String errorMessage = LIHelperVerification.verifyIpAddress(ipAddressText.getText());
		if (errorMessage != null) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ErrorConfiguration, errorMessage);
			return false;
		}
		errorMessage = LIHelperVerification.verifyPort(portText.getText());
		if (errorMessage != null) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ErrorConfiguration, errorMessage);
			return false;
		}
		return true;
	}
	
	@Override
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance) {
		boolean testToggle = IpCamController.toggleFlag;
		// Instanziiere Controller
		IpCamController controller = new IpCamController(deviceInstance);
		ImagePlus imagePlus = null;
		ExtendedImage extendedImagesSerie = null;
		try {
			// If configuration or initialization fails, imagePlus stays null and the method
			// returns null, but the finally block still closes the controller.
			if (configureInstance(deviceInstance,controller)) {
				List abstractControllerImageList = new ArrayList();
				abstractControllerImageList.add(controller);
				// The capture call takes a list of controllers; here the list holds just this one.
				imagePlus = controller.captureImage(deviceInstance, abstractControllerImageList);
			}
			if (imagePlus==null) {
				return null;
			}
			String defaultName = null;
			String comment = null;
			// A file name or comment is taken only from a string setting with non-empty text.
			// Otherwise it stays null, and a null default name is passed to
			// createAndCheckExtendedImage.
			SettingValue fileNameValue = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), STRINGS[2]);
			if (fileNameValue instanceof SettingValueString && !((SettingValueString) fileNameValue).getValueString().isEmpty()) {
				defaultName = ((SettingValueString) fileNameValue).getValueString();
			}
			SettingValue commentModeValue = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), STRINGS[3]);
			if (commentModeValue instanceof SettingValueString && !((SettingValueString) commentModeValue).getValueString().isEmpty()) {
				comment = ((SettingValueString) commentModeValue).getValueString();
			}
			extendedImagesSerie = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, imagePlus, LIAbstractCommandHandlerProjectCreation.getLogger(), defaultName);
			// The comment is applied only when an image was actually created.
			if (extendedImagesSerie != null && comment!=null) {
				extendedImagesSerie.setComment(comment);
			}
		} finally {
			controller.closeController();
		}
		if (updateCounter != 0) {
			IpCamController.toggleFlag = !testToggle;
		}
		return extendedImagesSerie;
	}
	
	/**
	 * Reads the IP and port, asks for whichever is missing, writes the new value back into the
	 * instance settings, and then starts the controller. Cancelling either dialog returns false
	 * before any connection is tried.
	 */
	private boolean configureInstance(DeviceInstance deviceInstance, final IpCamController controller) {
		boolean testToggle2 = IpCamController.toggleFlag;
		String ipAddress = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), ipAddressSettingKey);
		String portNumber = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), portSettingKey);
		
		// A null or empty stored IP address always opens the IP dialog. A stored address that
		// fails verification first shows an error dialog.
		boolean showIpDialog = ipAddress==null||ipAddress.isEmpty();
		if (!showIpDialog) {
			String errorMessage = LIHelperVerification.verifyIpAddress(ipAddress);
			if (errorMessage != null) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ErrorConfiguration, errorMessage);
				if (testToggle2==false)
					showIpDialog = true;
			}
		}
		if (showIpDialog) {
			InputDialog dialogIpAddress = new InputDialog(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.devices.ipcam.external.Messages.ControllerImageIpCam_0, com.obnozo.labimage.devices.ipcam.external.Messages.ControllerImageIpCam_1, new String(), LIHelperVerification.getInputValidatorIp());
			if (dialogIpAddress.open()!=Window.OK) {
				return false;
			}
			ipAddress = dialogIpAddress.getValue();
			// An existing string setting is updated in place. If the setting is missing or has
			// another value type, a new setting is appended.
			Setting setting = LIHelperDevices.getSettingFromDeviceInstance(deviceInstance, ipAddressSettingKey);
			if (setting!=null && setting.getValue() instanceof SettingValueString) {
				((SettingValueString) setting.getValue()).setValueString(ipAddress);
				if (testToggle2 == true) {
					deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(ipAddressSettingKey, ipAddress));
				}
			} else {
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(ipAddressSettingKey, ipAddress));
			}
		}
		// The port is handled differently from the IP. An invalid stored port aborts with an error
		// and no dialog, and a port entered in the dialog is always appended as a new setting
		// rather than updating an existing one.
		if (portNumber!=null && !portNumber.isEmpty()) {
			String errorMessage = LIHelperVerification.verifyPort(portNumber);
			if (errorMessage != null) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ErrorConfiguration, errorMessage);
				return false;
			}
		} else {
			InputDialog inputDialog = new InputDialog(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.devices.ipcam.external.Messages.ControllerImageIpCam_2, com.obnozo.labimage.devices.ipcam.external.Messages.ControllerImageIpCam_3, new String(), LIHelperVerification.getInputValidatorPort());
			if (inputDialog.open()!=Window.OK) {
				return false;
			}
			portNumber = inputDialog.getValue();
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(portSettingKey, portNumber));
		}
		// A one-element array lets the anonymous runnable hand its result back, because it cannot
		// assign a local variable. run blocks until the runnable finishes, so the value is set
		// before it is read.
		final boolean[] success = new boolean[1];

		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell()); 
		try {
			// The first argument true runs initController on a worker thread so the UI stays
			// responsive, and the second argument false means it cannot be cancelled.
			progressMonitorDialog.run(true, false, new IRunnableWithProgress(){
				public void run(IProgressMonitor progressMonitor) {
					progressMonitor.beginTask(com.obnozo.labimage.devices.control.external.Messages.ExecutionController_0, IProgressMonitor.UNKNOWN);
					success[0] = controller.initController(progressMonitor);
					progressMonitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// Exceptions from the runnable are unwrapped and shown to the user, and the init is
			// counted as failed.
			LIHelperHardware.openErrorMessage(com.obnozo.labimage.devices.control.external.Messages.ErrorConfiguration, com.obnozo.labimage.devices.control.external.Messages.HardwareInitialization_7, e.getTargetException());
			success[0] = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(com.obnozo.labimage.devices.control.external.Messages.ErrorConfiguration, com.obnozo.labimage.devices.control.external.Messages.HardwareInitialization_7, e.getCause());
			success[0] = false;
		} finally {
			progressMonitorDialog.getProgressMonitor().done();
		}
		return success[0];
	}

	@Override
	public String getCalibrationDetails(DeviceInstance device,
			Calibration calibration) {
		// Calibration is not supported: details are an empty string, calibrate returns null and
		// the history does nothing.
		return new String();
	}

	@Override
	public CalibrationDevice calibrate(DeviceInstance device) {
		return null;
	}

	@Override
	public void showCalibrationHistory(DeviceInstance device) {
		
	}
	
	/**
	 * Copies the current widget values into the instance first so configureInstance uses the
	 * edited IP and port. It then opens the capture dialog on the configured controller. On OK it
	 * writes the instance settings back into the widgets, which includes any values entered in the
	 * prompts. The controller is closed only when configuration succeeded.
	 */
	private void previewCapture(DeviceInstance device, Composite settings) {
		LIHelperDevices.setDeviceSettingsFromCompositeToDeviceInstance(device, settings);
		// Controller erstellen
		IpCamController controller = new IpCamController(device);
		// Kamera initialisieren (LifeStream starten)
		if (controller != null && configureInstance(device,controller)) {
			try {
				List abstractControllerImageList = new ArrayList();
				abstractControllerImageList.add(controller);
				LIDialogCaptureImage liCaptureImageDialog = new LIDialogCaptureImage(device, abstractControllerImageList);
				int result = liCaptureImageDialog.open();
				if (result == Window.OK) {
					LIHelperDevices.setDeviceInstanceSettingsToComposite(device, settings);
				}
			} finally {
				controller.closeController();
			}
		}

	}
	
}
