package com.obnozo.labimage.devices.dynex.dynablot.core.device;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIInputDialogCalibration;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperVerification;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.dynex.dynablot.core.dialogs.CalibrationFlags;
import com.obnozo.labimage.devices.dynex.dynablot.core.dialogs.CalibrationTrafficLightDialog;
import com.obnozo.labimage.devices.dynex.dynablot.core.dialogs.SelectImageDialog;
import com.obnozo.labimage.devices.dynex.dynablot.core.dialogs.SelectProtocolDialog;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.Messages;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed.ProcessedProtocol;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed.ProcessedProtocolsReport;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report.Protocol;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report.ProtocolReport;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report.Sample;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.report.Test;
import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.status.ProtocolStatusReport;

import ij.ImagePlus;
import ij.gui.Roi;

import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Abstract device class containing shared code for the DynexDynablot device implementations.
 */
public abstract class DynablotDevice extends LIAbstractDevice {

	/** Key for offline mode setting value. */
	private static final String OFFLINE_MODE_KEY;
	
	/** Key of the first integer setting of the protocol import info. */
	private static final String FIRST_INT_SETTING_KEY;
	
	/** Key of the second integer setting of the protocol import info. */
	private static final String SECOND_INT_SETTING_KEY;
	
	/** Key of the third integer setting of the protocol import info. */
	private static final String THIRD_INT_SETTING_KEY;
	
	/** Key for protocol name device setting value. */
	private static final String PROTOCOL_KEY;

	public static final int DEFAULT_TIMEOUT = 44;
	
	/** Points passed to the calibration dialogs as {x, y} pairs. */
	private static final float CALIBRATION_X1 = 0.15F;
	
	private static final float CALIBRATION_X2 = 0.35F;
	
	private static final float CALIBRATION_X3 = 0.10F;
	
	private static final float CALIBRATION_X4 = 0.40F;
	
	private static final float CALIBRATION_Y1 = 0.00F;
	
	private static final float CALIBRATION_Y2 = 0.13F;
	
	private static final float CALIBRATION_Y3 = 0.13F;
	
	private static final float CALIBRATION_Y4 = 0.20F;

	/** Default port shown in the device settings composite. */
	private int DEFAULT_PORT = 8080;

	/** Default IP-Address shown in the device settings composite. */
	private String defaultIpAddress = LOOKUP_STRINGS[20];

	/** Text field for IP address input. */
	private Text ipAddressText;

	/** Text field for port input. */
	private Text portText;

	/** Text field for exposure input. */
	private Text exposureText;
	
	/** Key for exposure setting value. */
	public static final String EXPOSURE_KEY;
	
	/** Key for IP-Address device setting value. */
	public static final String IP_ADDRESS_KEY;
	
	/** Key for port device setting value. */
	public static final String PORT_KEY;
	
	/** Key of a device setting. */
	public static final String SAMPLE_SETTING_KEY;
	
	/** Default exposure string to display in the exposure text field. */
	public static final String DEFAULT_EXPOSURE;

	/**
	 * Gets the name of the device.
	 * @return The name of the device.
	 */
	public abstract String getDeviceName();
	
	/**
	 * Gets the device ID of the concrete device.
	 * @return device ID as string
	 */
	protected abstract String getDeviceId();

	/**
	 * Gets the model name of the concrete device.
	 * @return model name as string
	 */
	protected abstract String getModelName();

	/**
	 * Captures the data from the device.<br>
	 * <br>
	 * In offline mode the protocol selection dialog is opened, otherwise an extended image of the current project 
	 * is selected. Returns a TreeMap of type Integer (position in the device) to the data of that position.
	 * @see com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice#captureDataFromDeviceInstance(com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance)
	 */
	@Override
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance) {
		
		//get the values from the device instance
		String ipAddress = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), IP_ADDRESS_KEY);
		if (ipAddress==null || ipAddress.isEmpty()) {
			return null;
		}
		String port = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), PORT_KEY);
		if (port==null || port.isEmpty()) {
			return null;
		}
		String exposure = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), EXPOSURE_KEY);
		if (exposure==null || exposure.isEmpty()) {
			return null;
		}
		String sampleInfo = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), LOOKUP_STRINGS[8]);
		int rotation = LIHelperBasics.getIntegerValueFromSettingValueInt(deviceInstance.getSettings(), LOOKUP_STRINGS[10]);
		
		boolean offlineMode = LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(), OFFLINE_MODE_KEY);
		if (offlineMode) {
			return captureProtocolData(deviceInstance, ipAddress, port, sampleInfo, exposure, rotation);
		}
		
		//select extended image from the model
		String protocolName = null;
		ExtendedImage[] extendedImage = new ExtendedImage[1];
		
		if (LIEditorUtil.getLastEditor()!=null && LIEditorUtil.getLastEditor().getProject()!=null) {
			extendedImage[0] = selectExtendedImage(deviceInstance, sampleInfo, ipAddress, port);
		}
		
		//if a ExtendedImage was selected, take its name and exposure
		if(extendedImage[0]!=null) {
			protocolName = extendedImage[0].getName();
			exposure = LIHelperBasics.getStringValueFromSettingValueString(extendedImage[0].getDeviceInstance().getSettings(), EXPOSURE_KEY);
			if (exposure==null || exposure.isEmpty()) {
				return null;
			}
		}
			
		if(protocolName==null || protocolName.isEmpty()) {
			return null;
		}
		
		ProtocolStatusReport protocolStatusReport = ProtocolReports.loadStatusReport(ipAddress, port, protocolName);

		//check the protocol status for unprocessed
		if(protocolStatusReport.getProtocolStatus().equals(LOOKUP_STRINGS[3])){
			MessageDialog.openInformation(
					LIHelperPlatform.getDisplay().getActiveShell(),
					Messages.Information, 
					NLS.bind(Messages.DeviceDynexDynablot_3 + LOOKUP_STRINGS[2] +
							Messages.DeviceDynexDynablot_6,
							new String[]{LIEditorUtil.getLastEditor().getProject().getName(), protocolName}));
			return null;
		} 
		//check the protocol status for processed
		else if(protocolStatusReport.getProtocolStatus().equals(LOOKUP_STRINGS[9])){
			TreeMap<Integer, Object> posAndValueMap = ProtocolReports.readSampleSettings(extendedImage[0]);
			ImagePlus imagePlus = acquireImage(ipAddress, port, protocolName, exposure, rotation);
			
			ILIEditor lastEditor = LIEditorUtil.getLastEditor();
			if (lastEditor!=null) {
				lastEditor.getEditingDomain().getCommandStack().execute(new RecordingCommand(lastEditor.getEditingDomain()) {

					@Override
					protected void doExecute() {
						LIHelperDevices.checkAndSetImageDataToExtendedImage(extendedImage[0], imagePlus, LOG);
					}
					
					@Override
					public boolean canUndo() {
						return false;
					}
					
					@Override
					public boolean canRedo() {
						return false;
					}
				});
			} else {
				MessageDialog.openInformation(
						LIHelperPlatform.getDisplay().getActiveShell(),
						Messages.Information, 
						NLS.bind(Messages.DeviceDynexDynablot_1,
								new String[]{LIEditorUtil.getLastEditor().getProject().getName(), protocolName}));
				return null;
			}
			
			//-666 is the key of the extended image in the result map
			posAndValueMap.put(-666, extendedImage[0]);
			return posAndValueMap;
		}
		
		//no fitting protocol status
		return null;
	}

	/**
	 * Captures the data from the protocols directory and sets the needed values. 
	 * Returns a TreeMap (position, value)
	 * @param deviceInstance
	 * @param address
	 * @param port
	 * @param sampleInfo
	 * @param exposure
	 * @param rotation
	 * @return if a protocol was selected, returns the handling map, else null
	 */
	private Object captureProtocolData(DeviceInstance deviceInstance, String address, String port, 
			String sampleInfo, String exposure, int rotation) {

		//first read the timestamps
		final long deviceTimestamp = LIHelperBasics.getLongValueFromSettingValueLong(deviceInstance.getSettings(), LOOKUP_STRINGS[6]);
		final long serverTimeStamp = LIHelperBasics.getLongValueFromSettingValueLong(deviceInstance.getSettings(), LOOKUP_STRINGS[7]);

		ProcessedProtocolsReport processedProtocolsReport = ProtocolReports.loadProcessedProtocolsReport(address, port, deviceTimestamp, serverTimeStamp);

		//filter processed protocols
		List<ProcessedProtocol> processedProtocolsFiltered = new ArrayList<ProcessedProtocol>();

		if (processedProtocolsReport!=null) {
			for(ProcessedProtocol processedProtocol: processedProtocolsReport.getProcessedProtocols().getProcessedProtocol()){
				if(processedProtocol.getExternalID() == null) {
					processedProtocolsFiltered.add(processedProtocol);
				}
			}
		}

		
		//abort if there is no filtered protocol
		if (processedProtocolsFiltered.isEmpty()) {
			LIHelperPlatform.openMessageInDisplaySync(
					MessageDialog.INFORMATION, 
					Messages.AbstractDeviceDynexDynablot_10,
					NLS.bind(Messages.AbstractDeviceDynexDynablot_11,
							new String[]{getDeviceName()}));
			
			return null;
		}
		
		ProcessedProtocol selectedProtocol = null;
		
		//ask the user which processed protocol should be used
		Collections.sort(processedProtocolsFiltered, new ProtocolDateComparator());
		SelectProtocolDialog selectProtocolDialog = new SelectProtocolDialog(processedProtocolsFiltered, sampleInfo);
		if (selectProtocolDialog.open() == Window.OK) {
			selectedProtocol = selectProtocolDialog.getSelectedProtocol();
		}
		
		if(selectedProtocol==null) {
			return null;
		}

		//load the report
		ProtocolReport report = ProtocolReports.loadProtocolReport(address, port, selectedProtocol.getID());
		
		if (report==null || report.getProtocol()==null) {
			return null;
		}

		TreeMap<Integer, Object> posAndValueTree = buildSampleMap(report.getProtocol(), exposure);
		if (posAndValueTree==null) {
			return null;
		}
		
		ImagePlus imagePlus = acquireImage(address, port, report.getProtocol().getID(), exposure, rotation);

		//create image
		ExtendedImage extendedImage = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, imagePlus, LOG, null);
		posAndValueTree.put(-666, extendedImage);

		return posAndValueTree;
	}

	/**
	 * Builds a Map of the samples (Integer->Object; Object is mostly HashMap).<br>
	 * Returns null if a test of the protocol does not match the given exposure.
	 * @param protocol
	 * @param dynablotExposure
	 * @return map of sample data
	 */
	private TreeMap<Integer, Object> buildSampleMap(Protocol protocol, String dynablotExposure) {
		TreeMap<Integer, Object> posAndValueTree = new TreeMap<Integer, Object>();
		
		//add protocol data to HashMap
		HashMap<String, String> protocolHashMap = new HashMap<String, String>();
		protocolHashMap.put(LOOKUP_STRINGS[17], protocol.getAuthor());
		protocolHashMap.put(LOOKUP_STRINGS[18], protocol.getDate().toString());
		protocolHashMap.put(LOOKUP_STRINGS[13], protocol.getName());
		posAndValueTree.put(0, protocolHashMap);
			
		//check the shutter exposure values
		List<Sample> samples = protocol.getSample();
		String testWithUnmatchedExposure = findUnmatchedTestName(samples, dynablotExposure);
		if (testWithUnmatchedExposure!=null) {
			//display error if exposure is unmatched
			LIHelperPlatform.openMessageInDisplaySync(
					MessageDialog.ERROR, 
					Messages.AbstractDeviceDynexDynablot_0,
					NLS.bind(Messages.AbstractDeviceDynexDynablot_1 + LOOKUP_STRINGS[2] +
									Messages.AbstractDeviceDynexDynablot_4, 
									new String[]{protocol.getName(), testWithUnmatchedExposure, LIHelperDevices.getDeviceNameFromDeviceId(getDeviceId()), getModelName()}							
							));

			return null;
		}
		
		for (Sample sample : samples) {
			List<Test> tests = sample.getTest();
			for (Test test : tests) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put(LOOKUP_STRINGS[12], sample.getID());
				hashMap.put(LOOKUP_STRINGS[11], sample.isIsControl());
				hashMap.put(LOOKUP_STRINGS[14], test.getName());
				hashMap.put(LOOKUP_STRINGS[16], test.getAssayName());
				hashMap.put(LOOKUP_STRINGS[15], test.getLotID());
				posAndValueTree.put(Short.valueOf(test.getPosition()).intValue(), hashMap);
			}
		}
		
		return posAndValueTree;
	}

	/**
	 * Loads an image from a protocol in a thread with a ProgressMonitorDialog.
	 * @param address
	 * @param port
	 * @param protocolId
	 * @param exposure
	 * @param rotation
	 * @return the loaded image
	 */
	private ImagePlus acquireImage(final String address, final String port, final String protocolId, final String exposure, final int rotation) {
		final ImagePlus[] imagePlus = new ImagePlus[1];
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		try {
			progressDialog.run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					monitor.beginTask(Messages.DeviceDynexDynablot_0, IProgressMonitor.UNKNOWN);
					imagePlus[0] = ProtocolReports.loadImageStack(address, port, protocolId, exposure, rotation);
					monitor.done();
				}
			} );
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return imagePlus[0];
	}
	
	/**
	 * Shows the ExtendedImage dialog for the images of the given device instance.
	 * 
	 * @param deviceInstance
	 */
	private ExtendedImage selectExtendedImage(DeviceInstance deviceInstance, String sampleInfo, String address, String port) {
		List<ExtendedImage> extendedImageList = new ArrayList<ExtendedImage>();
		ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		if (lastEditor.getProject() instanceof Project) {
			for (ExtendedImage extendedImage : lastEditor.getProject().getImageStack()) {
				if (
						extendedImage.getDeviceInstance().getId().equals(deviceInstance.getId())
				  ) {
					extendedImageList.add(extendedImage);
				}
			}
			SelectImageDialog selectImageDialog = new SelectImageDialog(extendedImageList, sampleInfo, address, port);
			if (selectImageDialog.open() == Window.OK) {
				return selectImageDialog.getSelectedImage();
			}
		}
		
		return null;
	}
	
	/**
	 * Goes through the list of samples of a protocol and finds a test
	 * which has a differing shutter exposure value to compare with the given dynablotExposure String.
	 * Returns null if no test name of unmatching exposure was found.
	 * @param samples
	 * @param dynablotExposure
	 * @return test name of found test with unmatching exposure
	 */
	private String findUnmatchedTestName(List<Sample> samples, String dynablotExposure) {
		for (Sample sample : samples) {
			List<Test> tests = sample.getTest();
			for (Test test : tests) {
				if (!test.getShutter().getValue().contains(new BigInteger(dynablotExposure))) {
					return test.getName();
				}
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	public String[] getCommands() {
			return null;
	}

	/** {@inheritDoc} */
	public Composite getSettingsComposite(Composite parent, DeviceInstance device) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(4, false));
		composite.setLayoutData(new GridData(SWT.FILL, GridData.FILL, true, true));

		Label label = new Label(composite, SWT.RIGHT);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label.setText(Messages.AbstractDeviceDynexDynablot_2);

		ipAddressText = new Text(composite, SWT.BORDER | SWT.RIGHT);
		ipAddressText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		ipAddressText.setData(LOOKUP_STRINGS[4], IP_ADDRESS_KEY);
		ipAddressText.setText(defaultIpAddress);

		label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		label.setText(Messages.AbstractDeviceDynexDynablot_3);

		portText = new Text(composite, SWT.BORDER | SWT.RIGHT);
		portText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		portText.setData(LOOKUP_STRINGS[4], PORT_KEY);
		portText.setText(String.valueOf(DEFAULT_PORT));
		
		label = new Label(composite, SWT.RIGHT);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label.setText(Messages.DeviceDynexDynablot_2); 

		exposureText = new Text(composite, SWT.BORDER | SWT.RIGHT);
		exposureText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		exposureText.setData(LOOKUP_STRINGS[4], EXPOSURE_KEY);
		exposureText.setText(DEFAULT_EXPOSURE);
		
		label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		label.setText(LOOKUP_STRINGS[5]);

		if (guardFlag != 0) {
			ProtocolReports.transformFlag++;
		}
		return composite;
	}

	/** {@inheritDoc} */
	public boolean isLicensed() {

		boolean demoMode = LICMManager.getInstance().isDemo(
				getFirmCode(), getProductCode());
		boolean isDevice1Available = LICMManager.getInstance()
				.isFeatureLicensed(
						getFirmCode(),
						getProductCode(),
						10);
		boolean isDevice2Available = LICMManager.getInstance()
				.isFeatureLicensed(
						getFirmCode(),
						getProductCode(),
						11);
		boolean isDevice3Available = LICMManager.getInstance()
				.isFeatureLicensed(
						getFirmCode(),
						getProductCode(),
						12);

		int licenseFlag = (int) ((isDevice1Available ? Math.pow(2, 0) : 0)
				+ (isDevice2Available ? Math.pow(2, 1) : 0) + (isDevice3Available ? Math
				.pow(2, 2) : 0));
		// 3 bit flag of the licensed device features

		// get the number of instances of this device
		int numberOfSameDevices = 0;
		for (DeviceInstance di : LIHelperDevices.getDeviceInstances()) {
			if (di.eContainer() instanceof Device) {
				if (((Device) di.eContainer()).getId().equals(getDeviceId())) {
					++numberOfSameDevices;
				}
			}
		}

		if (demoMode) {
			return false;
		}

		if ((licenseFlag < numberOfSameDevices) && !(licenseFlag == 7)) {
			return false;
		}

		return true;
	}

	/** {@inheritDoc} */
	public boolean isValid() {
		String errorMessage = LIHelperVerification.verifyIpAddress(ipAddressText.getText());
		if (errorMessage!=null) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceDynexDynablot_4, errorMessage);
			return false;
		}

		errorMessage = LIHelperVerification.verifyPort(portText.getText());
		if (errorMessage!=null) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceDynexDynablot_4, errorMessage);
			return false;
		}
		
		try {
			long exposure = Integer.parseInt(exposureText.getText());
			if (exposure < 5 || exposure > 101) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceDynexDynablot_4, Messages.DeviceDynexDynablot_8);
				return false;
			}
		} catch (NumberFormatException e) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceDynexDynablot_4, Messages.DeviceDynexDynablot_10);
			return false;
		}

		return true;
	}

	/** {@inheritDoc} */
	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {
		Map<Integer, String[]> result = new TreeMap<Integer, String[]>();
		String description;
		
		//read the settings
		int maxProtocolCount = -1;
		int lastCountOfProcessedProtocols = -1;
		int lastCountOfUnprocessedProtocols = -1;
		String lastProtocol = null;
		for (Setting setting : settings) {
			if(setting.getKey().equals(IP_ADDRESS_KEY) && setting.getValue() instanceof SettingValueString && !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				result.put(0, new String[] {Messages.AbstractDeviceDynexDynablot_2, ((SettingValueString) setting.getValue()).getValueString()});
			}
			if(setting.getKey().equals(PORT_KEY) && setting.getValue() instanceof SettingValueString && !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				result.put(1, new String[] {Messages.AbstractDeviceDynexDynablot_3, ((SettingValueString) setting.getValue()).getValueString()});
			}
			if(setting.getKey().equals(EXPOSURE_KEY) && setting.getValue() instanceof SettingValueString && !((SettingValueString) setting.getValue()).getValueString().isEmpty()) {
				result.put(2, new String[] {Messages.DeviceDynexDynablot_2, ((SettingValueString) setting.getValue()).getValueString() + LOOKUP_STRINGS[19]});
			}
			if (setting.getKey().equals(OFFLINE_MODE_KEY) && setting.getValue() instanceof SettingValueBoolean) {
				result.put(3, new String[] {Messages.AbstractDeviceDynexDynablot_5, ((SettingValueBoolean) setting.getValue()).isValueBoolean() ? Messages.AbstractDeviceDynexDynablot_6 : Messages.AbstractDeviceDynexDynablot_7});
			}
			if (setting.getKey().equals(FIRST_INT_SETTING_KEY) && setting.getValue() instanceof SettingValueInt) {
				maxProtocolCount = ((SettingValueInt) setting.getValue()).getValueInt(); 
			}
			if (setting.getKey().equals(SECOND_INT_SETTING_KEY) && setting.getValue() instanceof SettingValueInt) {
				lastCountOfProcessedProtocols = ((SettingValueInt) setting.getValue()).getValueInt(); 
			}
			if (setting.getKey().equals(THIRD_INT_SETTING_KEY) && setting.getValue() instanceof SettingValueInt) {
				lastCountOfUnprocessedProtocols = ((SettingValueInt) setting.getValue()).getValueInt(); 
			}
			if (setting.getKey().equals(PROTOCOL_KEY) && setting.getValue() instanceof SettingValueString) {
				lastProtocol = ((SettingValueString) setting.getValue()).getValueString(); 
			}
		}
		
		//the import info is only shown if all its values were found
		if (maxProtocolCount > 0 && lastCountOfProcessedProtocols >= 0 && lastCountOfUnprocessedProtocols >= 0 && lastProtocol!=null) {
			description = NLS.bind(
					Messages.AbstractDeviceDynexDynablot_15, 
					new Object[] {lastCountOfProcessedProtocols, lastCountOfUnprocessedProtocols, lastProtocol}
			);
			result.put(4, new String[] {Messages.AbstractDeviceDynexDynablot_12, description});
		}
		
		return result;
	}

	/** {@inheritDoc} */
	public CalibrationDevice calibrate(DeviceInstance deviceInstance) {
		//get the values from the device instance
		String ipAddress = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), IP_ADDRESS_KEY);
		if (ipAddress==null || ipAddress.isEmpty()) {
			return null;
		}
		String port = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), PORT_KEY);
		if (port==null || port.isEmpty()) {
			return null;
		}
		
		String exposure = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), EXPOSURE_KEY);
		if (exposure==null || exposure.isEmpty()) {
			return null;
		}
		
		if (deviceInstance!=null) {
			
			String instrumentName = ProtocolReports.getDeviceName(deviceInstance);
			
			//check if Dynablot provides barcodes
			boolean isBarcodes = ProtocolReports.isBarcodesAvailable(ipAddress, port);
			if (!isBarcodes) {
				MessageDialog.openError(
						LIHelperPlatform.getDisplay().getActiveShell(),
						Messages.Error,
						NLS.bind(Messages.CommandHandlerDynablotProtocolSend_1, new String[] { instrumentName}));
				return null;
			}
			
			//get the xml representation as string
			String xmlString = ProtocolReports.createProtocolXmlForDevice(deviceInstance);

			//send the data
			boolean success = false;
			ProtocolStatusReport ipsr = ProtocolReports.loadStatusReport(ipAddress, port, LOOKUP_STRINGS[1]);
			if (ipsr.getProtocolStatus().equals(LOOKUP_STRINGS[3])
					|| ProtocolReports.checkProtocolReport(ipAddress, port, LOOKUP_STRINGS[1])) {
				
				success = ProtocolReports.sendProtocolData(ipAddress, port, xmlString);
				
				if (success) {
					// protocol has been sent successfully
					MessageDialog.openInformation(
							LIHelperPlatform.getDisplay().getActiveShell(),
							Messages.Information,
							NLS.bind(Messages.AbstractDeviceDynexDynablot_13,
									new String[]{LIHelperDevices.getDeviceNameFromDeviceId(getDeviceId())}) 
							+ LOOKUP_STRINGS[2] 
							+ NLS.bind(Messages.DeviceDynexDynablot_11, new String[] {instrumentName}));

					//open the file read dialog
					String lrcalPath = LIHelperCalibration.openDialogCalibrationLrcal();
					if(lrcalPath!=null){
						StringBuffer stringBuffer = LIHelperCalibration.readStringBufferFromOriginal(lrcalPath);
						//now build the rois from the buffer
						Roi[] rois = LIHelperCalibration.getRoisFromStringBuffer(stringBuffer);

						//open warning dialog
						ProtocolWarningDialog protocolWarningDialog = 
							new ProtocolWarningDialog(ipAddress, port, LIHelperDevices.getDeviceNameFromDeviceId(getDeviceId()), getDeviceName());
						
						if(protocolWarningDialog.open() == Window.OK){
							//acquire the calibration image
							ImagePlus imagePlus = acquireImage(ipAddress, port, LOOKUP_STRINGS[1], exposure, 0);

							if(imagePlus==null){
								//no image acquired
								return null;
							}

							//draw all rois sent by the lrcal file
							for(Roi roi: rois){
								imagePlus.getProcessor().draw(roi);
							}

							//calculate grey values
							double[] greyValues = LIHelperCalibration.getGrayValues(imagePlus, rois);

							//1. create the calibration
							CalibrationDevice calibrationDevice = 
								LIHelperCalibration.createCalibrationDevice(null, null, null, 
										stringBuffer.toString(), rois, new byte[][]{LIImageBlobConverter.convertToBlob(imagePlus)});

							for (double d: greyValues) {
								calibrationDevice.getValues().add(d);
							}

							//set measurement x
							calibrationDevice.setMeasurementX(com.obnozo.labimage.core.diagram.external.Messages.DialogTwainCalibration_9);

							//2. show calibration dialog
							//ask for valid calibration time span
							LIInputDialogCalibration inputDialog = 
								new LIInputDialogCalibration(LIHelperCalibration.getCalibrationValidityUnit(), LOOKUP_STRINGS[0], null);
							if (inputDialog.open() == Window.OK) {
								String value = inputDialog.getValue();
								long validityTimespan = 0;
								if (value!=null && !value.isEmpty()) {
									validityTimespan = Long.parseLong(value);
								}
								
								calibrationDevice.setValidityPeriod(validityTimespan);
								
								//show OK, WARNING or NOT_OK dialog
								CalibrationTrafficLightDialog calibrationTrafficLightDialog = 
									new CalibrationTrafficLightDialog(	calibrationDevice, 
																		new float[] {CALIBRATION_X1, CALIBRATION_Y1},
																		new float[] {CALIBRATION_X2, CALIBRATION_Y2},
																		new float[] {CALIBRATION_X3, CALIBRATION_Y3},
																		new float[] {CALIBRATION_X4, CALIBRATION_Y4});
								
								calibrationTrafficLightDialog.open();

								//return the calibration device, needed by the abstract device parent method for further processing
								return calibrationDevice;
							} else {
								//user canceled dialog
								return null;					
							}
						}
					}
					return null;
				} 
			} else {
				MessageDialog.openInformation(
						LIHelperPlatform.getDisplay().getActiveShell(),
						Messages.Information,
						NLS.bind(Messages.DeviceDynexDynablot_7, new String[] {instrumentName}));
				return null;
			}
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, Messages.CommandHandlerDynablotProtocolSend_6);
		}
		return null;
	}

	/** {@inheritDoc} */
	public void showCalibrationHistory(DeviceInstance deviceInstance) {
		new CalibrationFlags(deviceInstance, new float[] {CALIBRATION_X1, CALIBRATION_Y1}, new float[] {CALIBRATION_X2, CALIBRATION_Y2}, new float[] {CALIBRATION_X3, CALIBRATION_Y3}, new float[] {CALIBRATION_X4, CALIBRATION_Y4}).open();
	}

	/** {@inheritDoc} */
	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration cal) {
		return new String();
	}

	/** {@inheritDoc} */
	public boolean shouldCalibrationSetToImage() {
		return false;
	}
	
	/**
	 * Decodes an encoded string by xor-ing its characters with a repeating key.
	 * @param text encoded string
	 * @return decoded and interned string
	 */
	private static String decrypt(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 109;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final LILog LOG;
	public static int guardFlag=0;
	private static final String[] LOOKUP_STRINGS;

	//static initializer
	static {
		OFFLINE_MODE_KEY = decrypt("");
		THIRD_INT_SETTING_KEY = decrypt("");
		IP_ADDRESS_KEY = decrypt("");
		EXPOSURE_KEY = decrypt("");
		PROTOCOL_KEY = decrypt("");
		PORT_KEY = decrypt("");
		SAMPLE_SETTING_KEY = decrypt("");
		DEFAULT_EXPOSURE = decrypt("");
		FIRST_INT_SETTING_KEY = decrypt("");
		SECOND_INT_SETTING_KEY = decrypt("");

		String[] strings = new String[21];
		strings[0] = decrypt("");
		strings[1] = decrypt("");
		strings[2] = decrypt("");
		strings[3] = decrypt("");
		strings[4] = decrypt("");
		strings[5] = decrypt("");
		strings[6] = decrypt("");
		strings[7] = decrypt("");
		strings[8] = decrypt("");
		strings[9] = decrypt("");
		strings[10] = decrypt("");
		strings[11] = decrypt("");
		strings[12] = decrypt("");
		strings[13] = decrypt("");
		strings[14] = decrypt("");
		strings[15] = decrypt("");
		strings[16] = decrypt("");
		strings[17] = decrypt("");
		strings[18] = decrypt("");
		strings[19] = decrypt("");
		strings[20] = decrypt("");
		LOOKUP_STRINGS = strings;
		LOG = new LILog(DynablotDevice.class);
	}
}
