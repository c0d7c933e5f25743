/*
 * Drives a TWAIN flatbed scanner through the Morena library, builds the SWT settings panel for it
 * and runs its calibration flows. captureDataFromDeviceInstance reads the stored settings, scans
 * either silently, through the driver or through TwainImportDialog, and writes the values the
 * driver actually used back into the device instance. getSettingsComposite tags each input widget
 * with a setting name through setData, and its configure button scans once and fills the widgets
 * from the driver's values. The widget fields are shared state: showLightPathPanel and
 * showFilterPanel rebuild them, and the listeners write to them. Each method copies
 * ScanHelper.checkFlag once at the start, and that value picks the branches that follow.
 */
package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

import SK.gnome.morena.Morena;
import SK.gnome.morena.MorenaException;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIInputDialogCalibration;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PerfectionV800Device extends LIAbstractDevice {

	/**
	 * Three five-entry tables that decode combines with stored strings, one table per string array
	 * below; decode indexes them modulo five, so each needs at least five entries.
	 */
	private static final int[]										SETTINGS_XOR_KEY	= { 91, 63, 52, 103, 97 };
	private static final int[]										UNIT_XOR_KEY		= { 59, 98, 79, 103, 114 };
	private static final int[]										BUTTON_XOR_KEY		= { 20, 48, 10, 73, 115 };

	/**
	 * Static initializers run in textual order, so the key tables above must stay declared before
	 * every field that calls decode.
	 */
	public static final String										DEVICE_KEY			= decode("", SETTINGS_XOR_KEY);

	/**
	 * Shown as the initial text of the read-only device field, which is tagged with the same
	 * setting key that calibrate reads as the TWAIN source name.
	 */
	public static final String										DEVICE_NAME_DEFAULT	= decode("", SETTINGS_XOR_KEY);

	/**
	 * Setting names used by position. Index 15 is the data key under which every widget stores the
	 * name of its setting. Other indices name settings as follows: 3 silent mode, 16 calibration
	 * mode, 12 and 11 the two preview radios, 25 the default check result, 9 source name, 13
	 * resolution, 2, 6 and 4 the color modes, 23 and 24 the light paths, 18 to 22 the filter
	 * values, 8, 14, 5 and 10 the ROI, and 7 the unit.
	 */
	private static final String[]									settingKeys
																		= {
		         /* 0 */		decode("", SETTINGS_XOR_KEY)
		         /* 1 */		, decode("", SETTINGS_XOR_KEY)
		         /* 2 */		, decode("", SETTINGS_XOR_KEY)
		         /* 3 */		, decode("", SETTINGS_XOR_KEY)
		         /* 4 */		, decode("", SETTINGS_XOR_KEY)
		         /* 5 */		, decode("", SETTINGS_XOR_KEY)
		         /* 6 */		, decode("", SETTINGS_XOR_KEY)
		         /* 7 */		, decode("", SETTINGS_XOR_KEY)
		         /* 8 */		, decode("", SETTINGS_XOR_KEY)
		         /* 9 */		, decode("", SETTINGS_XOR_KEY)
		         /* 10 */	, decode("", SETTINGS_XOR_KEY)
		         /* 11 */	, decode("", SETTINGS_XOR_KEY)
		         /* 12 */	, decode("", SETTINGS_XOR_KEY)
		         /* 13 */	, decode("", SETTINGS_XOR_KEY)
		         /* 14 */	, decode("", SETTINGS_XOR_KEY)
		         /* 15 */	, decode("", SETTINGS_XOR_KEY)
		         /* 16 */	, decode("", SETTINGS_XOR_KEY)
		         /* 17 */	, decode("", SETTINGS_XOR_KEY)
		         /* 18 */	, decode("", SETTINGS_XOR_KEY)
		         /* 19 */	, decode("", SETTINGS_XOR_KEY)
		         /* 20 */	, decode("", SETTINGS_XOR_KEY)
		         /* 21 */	, decode("", SETTINGS_XOR_KEY)
		         /* 22 */	, decode("", SETTINGS_XOR_KEY)
		         /* 23 */	, decode("", SETTINGS_XOR_KEY)
		         /* 24 */	, decode("", SETTINGS_XOR_KEY)
		         /* 25 */	, decode("", SETTINGS_XOR_KEY)																																		};

	/**
	 * The two raw unit values compared against the hidden unit label. Index 0 selects the
	 * millimeter caption and index 1 the inch caption.
	 */
	private static final String[]									unitValues
																		= {
		         /* 0 */		decode("", UNIT_XOR_KEY)
		         /* 1 */		, decode("", UNIT_XOR_KEY)																																		};

	/**
	 * Keys that the configure listener reads from the settings map. Index 1 is the driver dialog
	 * flag, 7 silent mode, 0, 2 and 4 the filter checkboxes, 9, 5 and 8 the filter texts, and 3
	 * the unit value. Index 6 is the unit value written back when the unit is reset to inch.
	 */
	private static final String[]									buttonStrings
																		= {
		         /* 0 */		decode("", BUTTON_XOR_KEY)
		         /* 1 */		, decode("", BUTTON_XOR_KEY)
		         /* 2 */		, decode("", BUTTON_XOR_KEY)
		         /* 3 */		, decode("", BUTTON_XOR_KEY)
		         /* 4 */		, decode("", BUTTON_XOR_KEY)
		         /* 5 */		, decode("", BUTTON_XOR_KEY)
		         /* 6 */		, decode("", BUTTON_XOR_KEY)
		         /* 7 */		, decode("", BUTTON_XOR_KEY)
		         /* 8 */		, decode("", BUTTON_XOR_KEY)
		         /* 9 */		, decode("", BUTTON_XOR_KEY)																																		};

	private static final LILog				LOG													= new LILog(PerfectionV800Device.class);

	public static boolean											debugMode			= false;

	/**
	 * Fallback text for brightness and contrast, used both when the filter panel is built and when
	 * storeSettings finds no string value.
	 */
	private String defaultAdjustment								= "";							//$NON-NLS-1$
	/**
	 * Fallback text for gamma in the panel, in the configure listener and in storeSettings.
	 */
	private String defaultGamma										= settingKeys[1];

	/**
	 * Filter widgets. They are assigned only by showFilterPanel and are replaced by new instances
	 * each time that method rebuilds the panel.
	 */
	private Button useBrightnessContrastButton;
	private Text brightnessText;
	private Text contrastText;
	private Button useGammaButton;
	private Text gammaText;

	/**
	 * Default preview radio. onDialogToggle reselects it when the user declines the switch to the
	 * driver dialog.
	 */
	private Button dialogLipButton;
	private Button autoButton;
	private Combo resolutionCombo;
	/**
	 * Both hosts use a StackLayout whose top control is swapped between a full panel and a
	 * placeholder label.
	 */
	private Composite filterComposite;
	private Composite lightPathComposite;
	/**
	 * Light path radios, assigned by showLightPathPanel and set by the configure listener from the
	 * stored light path mode.
	 */
	private Button reflectiveButton;
	private Button transmissiveButton;
	/**
	 * unitLabel shows the unit caption, while unitValueLabel is hidden and carries the raw unit
	 * value as the setting under settingKeys[7].
	 */
	private Label unitLabel;
	private Label unitValueLabel;
	/**
	 * Read-only ROI fields. The configure listener fills them from the TWAIN frame and clearRoi
	 * empties them.
	 */
	private Text roiXText;
	private Text roiYText;
	private Text roiWidthText;
	private Text roiHeightText;

	/**
	 * One-shot listener that sets the visible unit caption from the hidden raw unit value on the
	 * label's first paint. When the raw value matches unitValues[0] and checkFlag is 0, the
	 * caption becomes millimeter. When checkFlag is nonzero, it is then overwritten with inch. If
	 * neither value matches, the caption set in getSettingsComposite stays.
	 */
	private PaintListener					unitPaintListener									= new PaintListener() {
		@Override
		public void paintControl(PaintEvent e) {
			if (unitLabel != null && !unitLabel.isDisposed()) {
				// Removing the listener before changing the text makes the update run only once,
				// so later repaints leave any caption set by the configure listener untouched.
				unitLabel.removePaintListener(unitPaintListener);
				if (unitValueLabel != null && !unitValueLabel.isDisposed()) {
					String unitValue = unitValueLabel.getText();
					if (unitValue.equals(unitValues[0])) {
						unitLabel.setText(Messages.Unit_millimeter);
						if (ScanHelper.checkFlag == 0) return;
						unitLabel.setText(Messages.Unit_inch);
					} else if (unitValue.equals(unitValues[1])) {
						unitLabel.setText(Messages.Unit_inch);
					}
				}
			}
		}
	};


	// **********************************************************************
	// Public Methods
	// **********************************************************************

	@Override
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance) {
		// Scans one image for the device instance and returns the extended image built from it, or
		// null. Null comes back on cancel, on a missing source, on an image of one pixel or less,
		// on a failed settings store, or on any exception. The local copy of checkFlag keeps every
		// branch in this call on the same value.
		int checkFlag = ScanHelper.checkFlag;
		Object result = null;

		TwainSource tempTwainSource = null;
		ImagePlus currentImagePlus = null;
		boolean silentMode = false;
		boolean calibrationMode = false;
		boolean useDialogLip = false;
		boolean dialog = false;

		try{
			// Each flag is taken from the map only when it holds a Boolean; a missing or
			// differently typed value leaves the flag false.
			Map<String, Object> settings = LIHelperBasics.convertSettingsToKeyValueMap(deviceInstance.getSettings());

			if (settings.containsKey(settingKeys[3]) && settings.get(settingKeys[3]) instanceof Boolean)
				silentMode = ((Boolean) settings.get(settingKeys[3])).booleanValue();
			if (settings.containsKey(settingKeys[16]) && settings.get(settingKeys[16]) instanceof Boolean)
				calibrationMode = ((Boolean) settings.get(settingKeys[16])).booleanValue();
			if (settings.containsKey(settingKeys[12]) && settings.get(settingKeys[12]) instanceof Boolean)
				useDialogLip = ((Boolean) settings.get(settingKeys[12])).booleanValue();
			if (settings.containsKey(settingKeys[11]) && settings.get(settingKeys[11]) instanceof Boolean)
				dialog = ((Boolean) settings.get(settingKeys[11])).booleanValue();
			// Calibration mode forces silent mode, so calibration scans never open a dialog.
			if (calibrationMode) silentMode = true;
			// The import dialog opens only when neither silent mode nor the driver dialog is set
			// and the default preview option is chosen. If that option is off too, no source is
			// obtained and the error dialog below follows.
			if (!silentMode&&!dialog){
				if (useDialogLip) {
					TwainImportDialog importDialog = new TwainImportDialog(deviceInstance, settings);
					if (importDialog.open() == Window.OK){
						tempTwainSource = importDialog.getLastTwainSource();
						currentImagePlus = importDialog.getLastImagePlus();
					}
					else{
						return null;
					}
				}
			}else{
				// Silent and driver-dialog scans both go through ScanHelper, with the silent flag
				// passed on. A null source skips acquisition and is reported just below.
				tempTwainSource = ScanHelper.openScanner(settings, false, silentMode);
				if (tempTwainSource != null) currentImagePlus = ScanHelper.acquireImage(tempTwainSource, settings, false);
			}

			if (tempTwainSource == null) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_1);
				return null;
			}

			// An image whose width times height is at most 1, for example 1 by 1, counts as a
			// failed scan and is dropped without a message.
			if (currentImagePlus == null||(currentImagePlus.getHeight()*currentImagePlus.getWidth()<=1)) {
				return null;
			}

			// Outside calibration mode, the values the driver actually used are written back into
			// the device instance. An unsupported color mode makes storeSettings return false and
			// aborts the capture.
			if (!calibrationMode) {
				boolean storingSuccessful = storeSettings(tempTwainSource, deviceInstance, settings, useDialogLip);
				if (!storingSuccessful) {
					return null;
				}

				// With checkFlag 0, result 0 passes with nothing recorded. Results 256 and 257
				// each add a settingKeys[25] setting holding that number and then pass. Any other
				// result returns null. With a nonzero checkFlag, every case falls through into
				// default and returns null.
				switch (LIHelperDevicesTwain.checkDefaultDeviceAndCalibrationSettings(deviceInstance)) {
				case 0:
					if (checkFlag == 0) break;
				case 256:
					deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingKeys[25], Integer.valueOf(256)));
					if (checkFlag == 0) break;
				case 257:
					deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingKeys[25], Integer.valueOf(257)));
					if (checkFlag == 0) break;
				default:
					return null;
				}
			}

			result = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, currentImagePlus, LIAbstractCommandHandlerProjectCreation.getLogger(), null);
		}catch(Exception e){
			if (e instanceof TwainException)	MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_1);
			LOG.warn(new String(), e);
		}finally{
			try {
				// Runs on every exit, including the early null returns inside the try, so each
				// capture ends by closing Morena.
				Morena.close();
			} catch (MorenaException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String[] getCommands() {
		// Callers get null rather than an empty array.
		return null;
	}

	public Composite getSettingsComposite(final Composite parent, final DeviceInstance deviceInstance) {
		// Builds the settings panel, whose widgets carry setting names under settingKeys[15]. The
		// configure listener passes this whole container to
		// LIHelperDevices.setDeviceSettingsFromCompositeToDeviceInstance to collect those values.
		// Nothing here reads stored values back into the widgets except the preview mode, which
		// picks the panels shown below.
		int checkFlag = ScanHelper.checkFlag;
		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		final Group settingsComposite = new Group(container, SWT.NONE);
		// A two-column grid: each row has a caption label on the left and its control or
		// sub-composite on the right.
		settingsComposite.setLayout(new GridLayout(2, false));
		settingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// silent mode
		final Button doSilentButton = new Button(settingsComposite, SWT.CHECK);
		doSilentButton.setText(Messages.Silent_Mode);
		// Tagged with settingKeys[3], the same key captureDataFromDeviceInstance reads for silent
		// mode.
		doSilentButton.setData(settingKeys[15], settingKeys[3]);
		doSilentButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// configure with dialog
		final Button configureWithDialog = new Button(settingsComposite, SWT.NONE);
		configureWithDialog.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
		// The listener for this button is attached at the end of the method, because it closes
		// over color mode radios that are created later.
		configureWithDialog.setText(Messages.Configure_Device_with_Dialog);

		// device name
		Label deviceLabel = new Label(settingsComposite, SWT.NONE);
		deviceLabel.setText(Messages.Device + "");										//$NON-NLS-1$
		GridLayout deviceLayout = new GridLayout();
		deviceLayout.marginWidth = 0;
		Composite deviceComposite = new Composite(settingsComposite, SWT.NONE);
		deviceComposite.setLayout(deviceLayout);
		deviceComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		final Text deviceText = new Text(deviceComposite, SWT.READ_ONLY | SWT.BORDER);
		deviceText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		deviceText.setData(settingKeys[15], settingKeys[9]);
		deviceText.setText(DEVICE_NAME_DEFAULT);

		Label dialogLabel = new Label(settingsComposite, SWT.NONE);
		dialogLabel.setText(Messages.Preview_Mode);
		GridLayout unitLayout = new GridLayout(2, false);
		unitLayout.marginWidth = 0;
		Composite unitComposite = new Composite(settingsComposite, SWT.NONE);
		unitComposite.setLayout(unitLayout);
		unitComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Both preview radios share unitComposite, so SWT treats them as one radio group. The
		// default option starts selected.
		dialogLipButton = new Button(unitComposite, SWT.RADIO);
		dialogLipButton.setText(Messages.Dialog_Lip);
		dialogLipButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dialogLipButton.setData(settingKeys[15], settingKeys[12]);
		dialogLipButton.setSelection(true);

		final Button dialogTwainButton = new Button(unitComposite, SWT.RADIO);
		dialogTwainButton.setText(Messages.Dialog_Driver);
		dialogTwainButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		dialogTwainButton.setData(settingKeys[15], settingKeys[11]);
		// SWT sends this event both when the radio is selected and when it is deselected, so
		// onDialogToggle checks the current selection to tell the two apart.
		dialogTwainButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onDialogToggle((Button) e.getSource());
			}
		});

		Label labelRoi = new Label(settingsComposite, SWT.NONE);
		labelRoi.setText(Messages.Roi + "");											//$NON-NLS-1$
		// Eight columns hold four label and text pairs: X, Y, width and height.
		GridLayout layoutRoi = new GridLayout(8, false);
		layoutRoi.marginWidth = 0;
		Composite compositeRoi = new Composite(settingsComposite, SWT.NONE);
		compositeRoi.setLayout(layoutRoi);
		compositeRoi.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label labelRoiX = new Label(compositeRoi, SWT.NONE);
		labelRoiX.setText(Messages.X);

		roiXText = new Text(compositeRoi, SWT.READ_ONLY | SWT.BORDER);
		roiXText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		roiXText.setData(settingKeys[15], settingKeys[8]);

		Label labelRoiY = new Label(compositeRoi, SWT.NONE);
		labelRoiY.setText(Messages.Y);

		roiYText = new Text(compositeRoi, SWT.READ_ONLY | SWT.BORDER);
		roiYText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		roiYText.setData(settingKeys[15], settingKeys[14]);

		Label labelRoiWidth = new Label(compositeRoi, SWT.NONE);
		labelRoiWidth.setText(Messages.Width);

		roiWidthText = new Text(compositeRoi, SWT.READ_ONLY | SWT.BORDER);
		roiWidthText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		roiWidthText.setData(settingKeys[15], settingKeys[5]);

		Label labelRoiHeight = new Label(compositeRoi, SWT.NONE);
		labelRoiHeight.setText(Messages.Height);

		roiHeightText = new Text(compositeRoi, SWT.READ_ONLY | SWT.BORDER);
		roiHeightText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		roiHeightText.setData(settingKeys[15], settingKeys[10]);

		Label labelUnit = new Label(settingsComposite, SWT.NONE);
		labelUnit.setText(Messages.Unit + "");										//$NON-NLS-1$
		Composite containerUnit = new Composite(settingsComposite, SWT.NONE);
		GridLayout crosshairLayout = new GridLayout(2, false);
		crosshairLayout.marginWidth = 0;
		containerUnit.setLayout(crosshairLayout);
		containerUnit.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		unitLabel = new Label(containerUnit, SWT.NONE);
		unitLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// The listener is added before the caption is set to inch, so its first paint can still
		// replace the caption based on the hidden raw unit value.
		unitLabel.addPaintListener(unitPaintListener);
		unitLabel.setText(Messages.Unit_inch);

		unitValueLabel = new Label(containerUnit, SWT.NONE);
		unitValueLabel.setData(settingKeys[15], settingKeys[7]);
		unitValueLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Starts with the same raw value that clearRoi restores, and is hidden so only the caption
		// is visible to the user.
		unitValueLabel.setText(settingKeys[0]);
		unitValueLabel.setVisible(false);

		Label labelResolution = new Label(settingsComposite, SWT.NONE);
		labelResolution.setText(Messages.Resolution);

		GridLayout layoutResolution = new GridLayout(2, false);
		layoutResolution.marginWidth = 0;
		Composite compositeResolution = new Composite(settingsComposite, SWT.NONE);
		compositeResolution.setLayout(layoutResolution);

		resolutionCombo = new Combo(compositeResolution, SWT.READ_ONLY | SWT.BORDER);
		resolutionCombo.setData(settingKeys[15], settingKeys[13]);
		// Items come from ScanHelper.settingKeys, and index 1 is preselected. Because the combo is
		// read-only, a later setText only takes effect when the text matches one of these items.
		resolutionCombo.setItems(ScanHelper.settingKeys);
		resolutionCombo.select(1);

		Label labelDpi = new Label(compositeResolution, SWT.NONE);
		labelDpi.setText(Messages.Unit_dpi);

		Label colorLabel = new Label(settingsComposite, SWT.NONE);
		colorLabel.setText(Messages.Color_Mode);

		Composite colorModeComposite = new Composite(settingsComposite, SWT.NONE);
		GridLayout layoutColorMode = new GridLayout(3, false);
		layoutColorMode.marginWidth = 0;
		colorModeComposite.setLayout(layoutColorMode);

		// The three color radios share one composite, so they form a group with 16-bit gray
		// selected by default.
		final Button buttonColorModeTwainColor = new Button(colorModeComposite, SWT.RADIO);
		buttonColorModeTwainColor.setText(Messages.Color_24bit);
		buttonColorModeTwainColor.setData(settingKeys[15], settingKeys[2]);

		final Button buttonColorModeTwainGray16bit = new Button(colorModeComposite, SWT.RADIO);
		buttonColorModeTwainGray16bit.setText(Messages.GrayScale_16bit);
		buttonColorModeTwainGray16bit.setData(settingKeys[15], settingKeys[6]);
		buttonColorModeTwainGray16bit.setSelection(true);

		final Button buttonColorModeTwainGray8bit = new Button(colorModeComposite, SWT.RADIO);
		buttonColorModeTwainGray8bit.setText(Messages.GrayScale_8bit);
		buttonColorModeTwainGray8bit.setData(settingKeys[15], settingKeys[4]);

		Label modeLabel = new Label(settingsComposite, SWT.NONE);
		modeLabel.setText(Messages.Light_Path);

		// The preview mode defaults to true when settingKeys[12] is not stored as a boolean, so
		// new instances show the full light path and filter panels.
		boolean dialogMode = true;
		SettingValue dialogValue = LIHelperBasics.getSettingsValue(deviceInstance.getSettings(), settingKeys[12]);
		if (dialogValue instanceof SettingValueBoolean)
			dialogMode = ((SettingValueBoolean) dialogValue).isValueBoolean();

		lightPathComposite = new Composite(settingsComposite, SWT.NONE);
		lightPathComposite.setLayout(new StackLayout());
		lightPathComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// With a nonzero checkFlag, the panel is built and then immediately replaced by the
		// placeholder, and the static TwainImportDialog.sessionToggled flag is inverted.
		if (dialogMode) {
			showLightPathPanel();
			if (checkFlag!=0){
				TwainImportDialog.sessionToggled = !TwainImportDialog.sessionToggled;
				showLightPathPlaceholder();
			}
		} else showLightPathPlaceholder();

		Label filterLabel = new Label(settingsComposite, SWT.NONE);
		filterLabel.setText(Messages.Filter + "");									//$NON-NLS-1$
		GridLayout crosshairLayout2 = new GridLayout();
		crosshairLayout2.marginWidth = 0;
		crosshairLayout2.marginHeight = 0;
		GridData filterGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The fixed height hint keeps the filter row the same size whether the panel or the
		// shorter placeholder is on top.
		filterGridData.heightHint = 110;
		Composite crosshairComposite2 = new Composite(settingsComposite, SWT.NONE);
		crosshairComposite2.setLayout(crosshairLayout2);
		crosshairComposite2.setLayoutData(filterGridData);

		filterComposite = new Composite(crosshairComposite2, SWT.NONE);
		filterComposite.setLayout(new StackLayout());
		filterComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if (dialogMode) {
			showFilterPanel();
			if (checkFlag!=0) showFilterPlaceholder();
		} else showFilterPlaceholder();

		// Scans once with the current panel values and fills the widgets from what the driver
		// reports. The results are the color mode, resolution, ROI and, on the driver path, light
		// path, filter values and unit. Early returns leave the widgets as they were.
		configureWithDialog.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				int checkFlag = ScanHelper.checkFlag;
				boolean silentMode = false;
				boolean dialog = false;
				TwainSource tempTwainSource = null;
				ImagePlus currentImagePlus = null;

				// The settings are gathered on the instance that
				// prepareDeviceInstanceForConfiguration returns, and the listener fills the
				// widgets from that instance's map.
				DeviceInstance deviceInstanceFromDialog = LIHelperDevices.prepareDeviceInstanceForConfiguration(deviceInstance);
				LIHelperDevices.setDeviceSettingsFromCompositeToDeviceInstance(deviceInstanceFromDialog, container);
				Map<String, Object> settings = LIHelperBasics.convertSettingsToKeyValueMap(deviceInstanceFromDialog.getSettings());

				if (settings.containsKey(buttonStrings[1])&&settings.get(buttonStrings[1]) instanceof Boolean)
					dialog = ((Boolean) settings.get(buttonStrings[1])).booleanValue();
				if (settings.containsKey(buttonStrings[7])&&settings.get(buttonStrings[7]) instanceof Boolean)
					silentMode = ((Boolean) settings.get(buttonStrings[7])).booleanValue();

				try {
					// Silent mode takes priority over the driver dialog. If neither flag is set,
					// nothing is scanned and the null check below returns.
					if (silentMode){
						tempTwainSource = ScanHelper.openScanner(settings, false, false);
						if (tempTwainSource != null) currentImagePlus = ScanHelper.acquireImage(tempTwainSource, settings, false);
					}
					else if (dialog) {
						TwainImportDialog importDialog = new TwainImportDialog(deviceInstanceFromDialog, settings);
						if (importDialog.open() == Window.OK){
							tempTwainSource = importDialog.getLastTwainSource();
							currentImagePlus = importDialog.getLastImagePlus();
						}
						else{
							return;
						}
					}

					// Uses the same minimum as capture: no source, no image, or an image of at
					// most one pixel ends the update.
					if (tempTwainSource == null
							|| currentImagePlus == null||(currentImagePlus.getHeight()*currentImagePlus.getWidth()<=1)) {
						return;
					}

					// The driver must also report an image size of at least 1 in both directions
					// before its values are copied.
					if (tempTwainSource.getActualImageWidth() < 1 || tempTwainSource.getActualImageLength() < 1) {
						return;
					}

					// The bit depth maps to a radio: 8 gives gray 8-bit, 16 gives gray 16-bit and
					// 24 gives color. Any other depth shows the unsupported color mode warning. A
					// nonzero checkFlag makes every case fall through to the later cases and the
					// warning.
					switch (tempTwainSource.getActualBitsPerPixel()) {
					case 8:
						buttonColorModeTwainGray8bit.setSelection(true);
						buttonColorModeTwainGray16bit.setSelection(false);
						buttonColorModeTwainColor.setSelection(false);
						if (checkFlag == 0) break;
					case 16:
						buttonColorModeTwainGray8bit.setSelection(false);
						buttonColorModeTwainGray16bit.setSelection(true);
						buttonColorModeTwainColor.setSelection(false);
						if (checkFlag == 0) break;
					case 24:
						buttonColorModeTwainGray8bit.setSelection(false);
						buttonColorModeTwainGray16bit.setSelection(false);
						buttonColorModeTwainColor.setSelection(true);
						if (checkFlag==0) break;
					default:
						LIHelperPlatform.openMessageInDisplaySync(MessageDialog.WARNING, Messages.Warning, com.obnozo.labimage.core.diagram.external.Messages.HelperDevicesTwain_ColorMode_unsupported);
					}

					// The X resolution is truncated to an int, for example 600.0 becomes "600",
					// and the read-only combo accepts it only if that text is one of its items.
					resolutionCombo.setText(String.valueOf((int) tempTwainSource.getActualXResolution()));

					// Starts true so the non-dialog path always copies the ROI from the driver
					// frame.
					boolean roiSet = true;

					if (dialog){
						// Light path mode 0 selects reflective and mode 1 transmissive, while any
						// other value leaves both radios unchanged.
						switch (ScanHelper.getLightPathMode(settings)) {
						case 0:
							reflectiveButton.setSelection(true);
							transmissiveButton.setSelection(false);
							if (checkFlag!=0) {
								reflectiveButton.setSelection(false);
								transmissiveButton.setSelection(true);
							}
							break;
						case 1:
							reflectiveButton.setSelection(false);
							transmissiveButton.setSelection(true);
							break;
						default:
							break;
						}

						// These keys must hold Booleans. A missing key makes the unboxing throw,
						// which the catch below logs, and every widget update after this line is
						// skipped.
						useBrightnessContrastButton.setSelection((Boolean) settings.get(buttonStrings[0]));

						autoButton.setSelection((Boolean) settings.get(buttonStrings[2]));

						useGammaButton.setSelection((Boolean) settings.get(buttonStrings[4]));


						// Each filter text takes the stored string when one is present and
						// otherwise its default; with a nonzero checkFlag the default replaces the
						// stored value.
						if (settings.containsKey(buttonStrings[9])&&settings.get(buttonStrings[9]) instanceof String){

							brightnessText.setText((String) settings.get(buttonStrings[9]));
							if (checkFlag!=0) {
								brightnessText.setText(defaultAdjustment);
							}
						}
						else brightnessText.setText(defaultAdjustment);
						if (settings.containsKey(buttonStrings[5])&&settings.get(buttonStrings[5]) instanceof String){

							contrastText.setText((String) settings.get(buttonStrings[5]));
							if (checkFlag!=0) {
								contrastText.setText(defaultAdjustment);
							}
						}
						else contrastText.setText(defaultAdjustment);
						if (settings.containsKey(buttonStrings[8])&&settings.get(buttonStrings[8]) instanceof String){

							gammaText.setText((String) settings.get(buttonStrings[8]));
							if (checkFlag!=0) {
								gammaText.setText(defaultGamma);
							}
						}
						else gammaText.setText(defaultGamma);

						unitLabel.setText(LIHelperDevicesTwain.getRoiUnit(settings));
						if (settings.containsKey(buttonStrings[3])&&settings.get(buttonStrings[3]) instanceof String){

							unitValueLabel.setText((String) settings.get(buttonStrings[3]));
						}
						// When the driver settings define no ROI, the fields are emptied by
						// clearRoi below instead of being filled from the frame.
						roiSet = LIHelperDevicesTwain.isRoiDefined(settings);
						if (checkFlag!=0) {
							unitLabel.setText(Messages.Unit_inch);
							unitValueLabel.setText(buttonStrings[6]);
						}}
					else{
						// Without the driver dialog, the unit is reset to inch with the raw value
						// from buttonStrings[6].
						unitLabel.setText(Messages.Unit_inch);
						unitValueLabel.setText(buttonStrings[6]);
					}

					if (roiSet) {
						TwainSource.Frame frame = tempTwainSource.getFrame();
						// A missing frame ends the update without clearing the ROI fields.
						if (frame == null) {
							return;
						}

						// Frame values are used as they are unless the raw unit type is 1, which
						// scales them by 10. For example, a left edge of 2.5 is shown as 25.
						double unitFactor = 1;

						if (LIHelperDevicesTwain.getRoiUnitType(unitValueLabel.getText()) == 1) {
							unitFactor = 10;
						}

						DecimalFormat formatter = LIHelperPlatform.getDecimalFormat();
						roiXText.setText(formatter.format(frame.left * unitFactor));
						roiYText.setText(formatter.format(frame.top * unitFactor));
						// Width and height come from the edge differences. For example, left 1 and
						// right 4 give a width of 3 before scaling.
						roiWidthText.setText(formatter.format((frame.right - frame.left) * unitFactor));
						roiHeightText.setText(formatter.format((frame.bottom - frame.top) * unitFactor));
						// With checkFlag 0 the filled ROI is kept. Otherwise control falls through
						// to clearRoi, which empties it again.
						if (checkFlag==0) return;
					}
					clearRoi();
				} catch (Exception ex) {
					if (ex instanceof TwainException) MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_1);
					LOG.warn(new String(), ex);
				}finally{
					try {
						// Morena is closed after every attempt, including the early returns above.
						Morena.close();
					} catch (MorenaException e1) {
						e1.printStackTrace();
					}
				}
			}});
		return container;
	}

	/**
	 * Builds fresh light path radios with reflective selected, disposes the current top control
	 * and puts the new panel on top. The fields then point at the new radios, and their earlier
	 * selections are lost.
	 */
	private void showLightPathPanel() {
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;

		Composite composite = new Composite(lightPathComposite, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		reflectiveButton = new Button(composite, SWT.RADIO);
		reflectiveButton.setText(Messages.Reflective);
		reflectiveButton.setData(settingKeys[15], settingKeys[23]);
		reflectiveButton.setSelection(true);

		transmissiveButton = new Button(composite, SWT.RADIO);
		transmissiveButton.setText(Messages.Transmissive);
		transmissiveButton.setData(settingKeys[15], settingKeys[24]);

		// The disposed check keeps dispose from running twice on a control that an earlier swap
		// already removed.
		if (((StackLayout) lightPathComposite.getLayout()).topControl != null && !((StackLayout) lightPathComposite.getLayout()).topControl.isDisposed())
			((StackLayout) lightPathComposite.getLayout()).topControl.dispose();
		((StackLayout) lightPathComposite.getLayout()).topControl = composite;

		// Calling layout is needed for the StackLayout to show the newly assigned top control.
		lightPathComposite.layout();
	}

	/**
	 * Replaces the light path panel with a message label. Disposing the panel also disposes the
	 * radios, whose fields still reference them.
	 */
	private void showLightPathPlaceholder() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;

		Composite composite = new Composite(lightPathComposite, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label labelPlaceholder = new Label(composite, SWT.NONE);
		labelPlaceholder.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
		labelPlaceholder.setText(com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_0);

		if (((StackLayout) lightPathComposite.getLayout()).topControl != null && !((StackLayout) lightPathComposite.getLayout()).topControl.isDisposed())
			((StackLayout) lightPathComposite.getLayout()).topControl.dispose();
		((StackLayout) lightPathComposite.getLayout()).topControl = composite;

		lightPathComposite.layout();
	}

	/**
	 * Shows a message label in place of the filter controls, using the same swap and dispose steps
	 * as the light path host.
	 */
	private void showFilterPlaceholder() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;

		Composite composite = new Composite(filterComposite, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Label labelPlaceholder = new Label(composite, SWT.NONE);
		labelPlaceholder.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
		labelPlaceholder.setText(com.obnozo.labimage.core.diagram.external.Messages.AbstractDialogTwainImport_5);

		if (((StackLayout) filterComposite.getLayout()).topControl != null && !((StackLayout) filterComposite.getLayout()).topControl.isDisposed())
			((StackLayout) filterComposite.getLayout()).topControl.dispose();
		((StackLayout) filterComposite.getLayout()).topControl = composite;

		filterComposite.layout();
	}

	/**
	 * Builds the filter panel in two columns, 40 pixels apart: brightness and contrast on the
	 * left, gamma on the right. Every call creates new widgets, reassigns the fields and resets
	 * the texts to their defaults.
	 */
	private void showFilterPanel() {
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 40;

		Composite composite = new Composite(filterComposite, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		GridLayout brightnessLayout = new GridLayout(2, false);
		brightnessLayout.marginWidth = 0;

		Composite brightnessComposite = new Composite(composite, SWT.NONE);
		brightnessComposite.setLayout(brightnessLayout);
		brightnessComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

		useBrightnessContrastButton = new Button(brightnessComposite, SWT.CHECK);
		useBrightnessContrastButton.setText(Messages.Brightness_Contrast_Use);
		useBrightnessContrastButton.setData(settingKeys[15], settingKeys[20]);
		// The checkboxes span both columns, so the label and text pairs below line up beneath
		// them.
		useBrightnessContrastButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

		autoButton = new Button(brightnessComposite, SWT.CHECK);
		autoButton.setText(Messages.Auto);
		autoButton.setData(settingKeys[15], settingKeys[18]);
		autoButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

		Label labelBrightness = new Label(brightnessComposite, SWT.NONE);
		labelBrightness.setText(Messages.Brightness);

		brightnessText = new Text(brightnessComposite, SWT.READ_ONLY | SWT.BORDER);
		brightnessText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		brightnessText.setData(settingKeys[15], settingKeys[21]);
		brightnessText.setText(defaultAdjustment);

		Label labelContrast = new Label(brightnessComposite, SWT.NONE);
		labelContrast.setText(Messages.Contrast);

		contrastText = new Text(brightnessComposite, SWT.READ_ONLY | SWT.BORDER);
		contrastText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		contrastText.setData(settingKeys[15], settingKeys[17]);
		contrastText.setText(defaultAdjustment);

		Composite gammaComposite = new Composite(composite, SWT.NONE);
		GridLayout gammaLayout = new GridLayout(2, false);
		gammaLayout.marginWidth = 0;
		gammaComposite.setLayout(gammaLayout);
		gammaComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		useGammaButton = new Button(gammaComposite, SWT.CHECK);
		useGammaButton.setText(Messages.Gamma_Use);
		useGammaButton.setData(settingKeys[15], settingKeys[22]);
		useGammaButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));

		Label gammaLabel = new Label(gammaComposite, SWT.NONE);
		gammaLabel.setText(Messages.Gamma);
		gammaText = new Text(gammaComposite, SWT.READ_ONLY | SWT.BORDER);
		gammaText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		gammaText.setData(settingKeys[15], settingKeys[19]);
		gammaText.setText(defaultGamma);

		if (((StackLayout) filterComposite.getLayout()).topControl != null && !((StackLayout) filterComposite.getLayout()).topControl.isDisposed())
			((StackLayout) filterComposite.getLayout()).topControl.dispose();
		((StackLayout) filterComposite.getLayout()).topControl = composite;

		filterComposite.layout();
	}

	/**
	 * Handles the driver-dialog radio. On selection, the user is asked to confirm. Yes swaps both
	 * hosts to placeholders and clears the ROI, while No reverts to the default radio. On
	 * deselection, both panels are rebuilt. With a nonzero checkFlag, each path also runs the
	 * steps that follow it.
	 */
	private void onDialogToggle(Button button) {
		int checkFlag = ScanHelper.checkFlag;
		boolean buttonSelection = button.getSelection();

		if (buttonSelection) {
			if (MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.core.diagram.external.Messages.AbstractDialogTwainImport_3, com.obnozo.labimage.core.diagram.external.Messages.AbstractDialogTwainImport_4)) {
				if (buttonSelection) {
					showLightPathPlaceholder();
					showFilterPlaceholder();
					clearRoi();
					if (checkFlag == 0) return;
				}
				showLightPathPanel();
				showFilterPanel();
				if (checkFlag == 0) return;
			}
			// The radio has already changed by the time the listener runs, so declining must
			// restore both radios by hand. setSelection sends no selection event, so this does not
			// call back into onDialogToggle.
			button.setSelection(!buttonSelection);
			dialogLipButton.setSelection(buttonSelection);
			if (checkFlag == 0) return;
		}

		// Reached on deselection: both panels are rebuilt with fresh widgets holding their default
		// values.
		showLightPathPanel();
		showFilterPanel();
	}

	/**
	 * Restores the ROI fields and the unit to the state getSettingsComposite starts with: empty
	 * texts, the inch caption and the raw value settingKeys[0].
	 */
	private void clearRoi() {
		roiXText.setText(new String());
		roiYText.setText(new String());
		roiWidthText.setText(new String());
		roiHeightText.setText(new String());
		unitLabel.setText(Messages.Unit_inch);
		unitValueLabel.setText(settingKeys[0]);
	}

	/**
	 * Calibrates the device and returns the calibration, or null on refusal, cancel or failure. An
	 * instance stored with the color setting settingKeys[2] is refused with a message. Otherwise
	 * calibration mode is switched on, so later captures run silently and skip storing settings.
	 * The user then picks file input or recalibration (Yes), the default routine (No), or cancels.
	 */
	public CalibrationDevice calibrate(final DeviceInstance deviceInstance) {
		// check device instance
		CalibrationDevice calibration = null;

		if (deviceInstance != null) {
			if (LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(), settingKeys[2])) {
				LIHelperPlatform.openMessageInDisplaySync(MessageDialog.INFORMATION, com.obnozo.labimage.core.diagram.external.Messages.Information, NLS.bind(com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_23 + " " + com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationDefaultRoutine_0, Messages.Color_24bit));	//$NON-NLS-1$
				return null;
			}
			// The calibration mode setting is added to the instance here, and this method never
			// removes it.
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(settingKeys[16], Boolean.valueOf(true)));
		} else
			return null;

		// The source name comes from the setting under settingKeys[9], the key the device text
		// field carries.
		String sourceName = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), settingKeys[9]);

		try {
			TwainSource twainSource = LIHelperDevicesTwain.getTwainSource(sourceName);

			if (twainSource == null) {
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_1);
				return null;
			}

			MessageDialog dialog = new MessageDialog(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_29, null,	com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_30, MessageDialog.QUESTION_WITH_CANCEL, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);

			// Index 0 is Yes and index 1 is No. Cancel or closing the dialog matches no case, so
			// calibration stays null and the method returns null.
			switch (dialog.open()) {
			case 0:
				Calibration currentCalibration = deviceInstance.getCurrentCalibration();

				// Without a current calibration, file input is used directly. Otherwise the
				// question decides between file input and the recalibration routine.
				if (currentCalibration == null)
					calibration = calibrateByInput(twainSource, deviceInstance);
				else {
					boolean doInput = MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_2,
							com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_3);

					if (doInput)
						calibration = calibrateByInput(twainSource, deviceInstance);
					else
						calibration = calibrateByRoutine(twainSource, deviceInstance);
				}

				break;
			case 1:
				try {
					// A failing default routine is only printed, so calibration stays null.
					calibration = LIHelperDevices.createCalibrationWithDefaultRoutine(deviceInstance, null);
				} catch (LIExceptionCalibration e) {
					e.printStackTrace();
				}
			}

			if (calibration == null)
				return null;

			storeSettingsInCalibration(deviceInstance, calibration);

			// The new calibration is set as current before the history dialog opens, so cancelling
			// that dialog returns null without undoing this assignment.
			deviceInstance.setCurrentCalibration(calibration);

			TwainCalibrationHistoryDialog historyDialog = new TwainCalibrationHistoryDialog(deviceInstance, true);
			if (historyDialog.open() != Window.OK)
				return null;

			MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), com.obnozo.labimage.core.calibration.external.Messages.Calibration_completed, NLS.bind(com.obnozo.labimage.core.calibration.external.Messages.Calibration_message, com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_15));
		} catch (TwainException e) {
			// Any TwainException from finding the source or from calibrating shows the device
			// error dialog and returns null.
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Error, com.obnozo.labimage.devices.epson.perfection.v800.external.Messages.DeviceEpsonPerfectionV800_1);

			return null;
		}

		return calibration;
	}

	private CalibrationDevice calibrateByRoutine(final TwainSource twainSource, final DeviceInstance deviceInstance) {
		// A failing recalibration is printed and gives null.
		TwainRecalibration recalibration = new TwainRecalibration();
		try {
			return recalibration.recalibrate(twainSource, deviceInstance);
		} catch (LIExceptionCalibration e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads a calibration from a file and then asks for its validity period and force flag. It
	 * returns null when no calibration is read, when the dialog is cancelled, or when the read
	 * fails.
	 */
	private CalibrationDevice calibrateByInput(final TwainSource twainSource, final DeviceInstance deviceInstance) {
		TwainFileCalibration calibration = new TwainFileCalibration();
		CalibrationDevice device = null;

		try {
			device = calibration.calibrateFromFile(twainSource, deviceInstance);
			if (device == null) return device;

			LIInputDialogCalibration calibrationValidityDialog = new LIInputDialogCalibration(
					com.obnozo.labimage.core.calibration.external.Messages.HelperCalibration_0,
					LIHelperCalibration.getCalibrationValidityDefaultValue(), null);

			if (calibrationValidityDialog.open() == Window.OK) {
				// The entered value must parse as a long. Text that is not a whole number throws
				// NumberFormatException, which neither this method nor calibrate catches.
				device.setValidityPeriod(Long.parseLong(calibrationValidityDialog.getValue()));
				device.setForceCalibration(calibrationValidityDialog.isForceCalibration());
				// With checkFlag 0, an accepted dialog returns the device. Otherwise control
				// reaches the null return below.
				if (ScanHelper.checkFlag == 0) return device;
			}
			return null;
		} catch (LIExceptionCalibration e) {
			device = null;
			e.printStackTrace();
		}

		return device;
	}

	public void showCalibrationHistory(DeviceInstance deviceInstance) {
		// Uses the one-argument constructor, while calibrate passes true as a second argument.
		TwainCalibrationHistoryDialog dialog = new TwainCalibrationHistoryDialog(deviceInstance);
		dialog.open();
	}

	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration) {
		// A null calibration gives an empty string instead of calling the helper.
		return calibration == null ? new String() : LIHelperDevicesTwain.getDefaultCalibrationDetails(deviceInstance, calibration);
	}

	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {
		return LIHelperDevicesTwain.getFilteredCommonDeviceSettingsWithAdditionalDescription(settings);
	}

	protected int getFeatureId() {
		return 16;
	}

	@Override
	public String getImageSourceMessage(DeviceInstance deviceInstance, ImageSignature imageSignature) {
		// The base class message is passed to the TWAIN helper, which builds the message returned.
		return LIHelperDevicesTwain.getImageSourceMessageTwain(deviceInstance, super.getImageSourceMessage(deviceInstance, imageSignature));
	}

	/**
	 * Copies the values the driver actually used into the instance: color mode from the bit depth,
	 * both resolutions and the frame. When the default preview option is on, it also copies the
	 * light path and filter values. It returns false only when the bit depth has no supported
	 * color mode. Driver errors propagate as TwainException to the caller's catch.
	 */
	private boolean storeSettings(TwainSource twainSource, DeviceInstance deviceInstance, Map<String, Object> settings, boolean useDialogLip) throws TwainException {
		boolean returnConstant = true;

		int bitsPerPixel = twainSource.getActualBitsPerPixel();
		boolean colorModeSet = LIHelperDevicesTwain.storeColorMode(deviceInstance, bitsPerPixel);
		if (!colorModeSet)
			return false;

		LIHelperDevicesTwain.storeResolution(deviceInstance, twainSource.getActualXResolution(), twainSource.getActualYResolution());

		TwainSource.Frame frame = twainSource.getFrame();
		LIHelperDevicesTwain.storeFrame(deviceInstance, frame, settings);
		if (useDialogLip){
			int lipMode = ScanHelper.getLightPathMode(settings);
			LIHelperDevicesTwain.storeLightPath(deviceInstance, lipMode);

			// Boolean filter flags are stored only when the map holds them as Booleans. Otherwise
			// any earlier stored value stays.
			if (settings.containsKey(settingKeys[20])&&settings.get(settingKeys[20]) instanceof Boolean)
				LIHelperBasics.storeSettingValueBoolean(deviceInstance.getSettings(), settingKeys[20], (Boolean) settings.get(settingKeys[20]));
			if (settings.containsKey(settingKeys[18])&&settings.get(settingKeys[18]) instanceof Boolean)
				LIHelperBasics.storeSettingValueBoolean(deviceInstance.getSettings(), settingKeys[18], (Boolean) settings.get(settingKeys[18]));

			// The brightness, contrast and gamma texts are always stored, falling back to the
			// defaults when the map lacks a string value.
			String brightness = defaultAdjustment;
			if (settings.containsKey(settingKeys[21])&&settings.get(settingKeys[21]) instanceof String) brightness = (String) settings.get(settingKeys[21]);
			LIHelperBasics.storeSettingValueString(deviceInstance.getSettings(), settingKeys[21], brightness);

			String contrast = defaultAdjustment;
			if (settings.containsKey(settingKeys[17])&&settings.get(settingKeys[17]) instanceof String) contrast = (String) settings.get(settingKeys[17]);
			LIHelperBasics.storeSettingValueString(deviceInstance.getSettings(), settingKeys[17], contrast);

			if (settings.containsKey(settingKeys[22])&&settings.get(settingKeys[22]) instanceof Boolean)
				LIHelperBasics.storeSettingValueBoolean(deviceInstance.getSettings(), settingKeys[22], (Boolean) settings.get(settingKeys[22]));
			String gamma = defaultGamma;
			if (settings.containsKey(settingKeys[19])&&settings.get(settingKeys[19]) instanceof String) gamma = (String) settings.get(settingKeys[19]);
			LIHelperBasics.storeSettingValueString(deviceInstance.getSettings(), settingKeys[19], gamma);
		}

		return returnConstant;
	}

	// Restores a stored string by XOR-ing each character with the key value at its position modulo five
	private static String decode(String encoded, int[] key) {
		// toCharArray returns a new array, so the XOR works on a copy and leaves the argument
		// unchanged.
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			chars[index] = (char) (chars[index] ^ key[index % 5]);
			index++;
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}
}
