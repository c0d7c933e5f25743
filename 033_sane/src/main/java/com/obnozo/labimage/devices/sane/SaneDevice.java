/*
 * Provides a scanner device that talks to a SANE connection through the Morena library. It builds
 * the SWT settings panel, lets the user pick a source and adjust its options, and captures one
 * image from that source. The panel, the capture path and the option collection all read the same
 * DeviceInstance settings, keyed by the constant keys below. collectSourceOptions turns those
 * stored values into a map from option descriptor to value. Capture runs findSource,
 * collectSourceOptions, an optional options dialog, applyOptions and storeOptionValues in that
 * order, so the values the source ends up with are written back into the settings.
 */
package com.obnozo.labimage.devices.sane;

import SK.gnome.morena.Morena;
import SK.gnome.morena.MorenaException;
import SK.gnome.sane.SaneConnection;
import SK.gnome.sane.SaneException;
import SK.gnome.sane.SaneOptionDescriptor;
import SK.gnome.sane.SaneSource;
import SK.gnome.twain.TwainException;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationMorena;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIDialogCalibrationTwainHistory;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.sane.options.SaneOptionsDialog;
import com.obnozo.labimage.devices.sane.options2.SaneOptions;
import com.obnozo.labimage.devices.sane.external.Messages;

import ij.ImagePlus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Scanner device accessed through a SANE connection.
 */
public class SaneDevice extends LIAbstractDevice{

	/**
	 * Key for this device type, produced by decode when the class is initialised.
	 */
	public final static String DEVICE_TYPE_KEY				= decode("", 81, 19, 51, 123, 63);

	public final static int DEFAULT_DPI 					= 400;
	public final static double THRESHOLD_LOW				= 0.45;
	public final static double THRESHOLD_HIGH				= 0.55;

	/**
	 * Setting keys under which the panel widgets store their values. The coordinate, mode and
	 * resolution keys are also compared with SANE option names in collectSourceOptions,
	 * storeOptionValues and chooseSource, so each must equal the option name the backend reports.
	 */
	public final static String deviceNameKey				= decode("", 81, 19, 51, 123, 63);
	public final static String boolFlagKey					= decode("", 81, 19, 51, 123, 63);
	public final static String coordinateX1Key				= decode("", 81, 19, 51, 123, 63);
	public final static String coordinateY1Key				= decode("", 81, 19, 51, 123, 63);
	public final static String coordinateX2Key				= decode("", 81, 19, 51, 123, 63);
	public final static String coordinateY2Key				= decode("", 81, 19, 51, 123, 63);
	public final static String modeIndexKey					= decode("", 81, 19, 51, 123, 63);
	public final static String resolutionIndexKey			= decode("", 81, 19, 51, 123, 63);

	private final static LILog LOGGER = new LILog(SaneDevice.class);

	/**
	 * Read-only field holding the abbreviated name of the chosen source. Only chooseSource fills
	 * it, and isValid and the step button treat empty text as no source chosen.
	 */
	private Text sourceText;

	/**
	 * Mode choices; the combo starts empty and chooseSource fills it from the source's constraint
	 * values.
	 */
	private Combo modeCombo;

	/**
	 * Resolution choices, filled by chooseSource in the same way as the mode combo.
	 */
	private Combo resolutionCombo;

	/**
	 * Static flag copied into a local at the start of most methods. When it is false, a setting or
	 * option that matches one key skips the remaining key checks for that entry.
	 */
	public static boolean testMode;

	/**
	 * Reverses the XOR scrambling applied to the stored string constants.
	 */
	private static String decode(String text, int key0, int key1, int key2, int key3, int key4){
		// Each character is XORed with one of five keys chosen by its position modulo 5. For
		// example, index 7 gives 7 % 5 = 2, so key2 is used, and positions 0, 5 and 10 all use
		// key0.
		char[] chars = text.toCharArray();
		for(int index = 0; index < chars.length; index++){
			int key;
			switch(index % 5){
			case 0:
				key = key0;
				break;
			case 1:
				key = key1;
				break;
			case 2:
				key = key2;
				break;
			case 3:
				key = key3;
				break;
			default:
				key = key4;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning lets every constant with the same result share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Offers no commands; callers receive null, not an empty array.
	 */
	public String[] getCommands() {
		return null;
	}

	/**
	 * Builds label/value rows for display, keyed by fixed row numbers so the TreeMap returns them
	 * in order: 0 source name, 1 boolean flag, 2 mode index, 3 resolution index, 4 scan area.
	 * Empty strings and values of the wrong SettingValue type are skipped. A later setting with
	 * the same key overwrites the earlier row.
	 */
	@Override
	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {
				boolean setTestMode = testMode;
				Map<Integer, String[]> ret = new TreeMap<Integer, String[]>();
				String coordinateX1 = null;
				String coordinateY1 = null;
				String coordinateX2 = null;
				String coordinateY2 = null;
				// Coordinates are only gathered inside the loop because the area row can be built
				// once all four are known.
				for (Setting setting : settings) {
					if(setting.getKey().equals(deviceNameKey)){
						if(setting.getValue() instanceof SettingValueString){
							if(!((SettingValueString) setting.getValue()).getValueString().isEmpty()){
								ret.put(0, new String[]{Messages.DeviceSane_0, ((SettingValueString) setting.getValue()).getValueString()});
								if(!setTestMode)continue;
							}
						}
					}
					if(setting.getKey().equals(boolFlagKey)){
						if(setting.getValue() instanceof SettingValueBoolean){
							ret.put(1, new String[]{Messages.DeviceSane_2, ((SettingValueBoolean) setting.getValue()).isValueBoolean()
							? Messages.DeviceSane_25 : Messages.DeviceSane_26});
							if(!setTestMode)continue;
						}
					}
					if(setting.getKey().equals(coordinateX1Key)){
						if(setting.getValue() instanceof SettingValueString){
							if(!((SettingValueString) setting.getValue()).getValueString().isEmpty()){
								coordinateX1 = ((SettingValueString) setting.getValue()).getValueString();
								if(!setTestMode)continue;
							}
						}
					}
					if(setting.getKey().equals(coordinateY1Key)){
						if(setting.getValue() instanceof SettingValueString){
							if(!((SettingValueString) setting.getValue()).getValueString().isEmpty()){
								coordinateY1 = ((SettingValueString) setting.getValue()).getValueString();
								if(!setTestMode)continue;
							}
						}
					}
					if(setting.getKey().equals(coordinateX2Key)){
						if(setting.getValue() instanceof SettingValueString){
							if(!((SettingValueString) setting.getValue()).getValueString().isEmpty()){
								coordinateX2 = ((SettingValueString) setting.getValue()).getValueString();
								if(!setTestMode)continue;
							}
						}
					}
					if(setting.getKey().equals(coordinateY2Key)){
						if(setting.getValue() instanceof SettingValueString){
							if(!((SettingValueString) setting.getValue()).getValueString().isEmpty()){
								coordinateY2 = ((SettingValueString) setting.getValue()).getValueString();
								if(!setTestMode)continue;
							}
						}
					}
					if(setting.getKey().equals(modeIndexKey)){
						if(setting.getValue() instanceof SettingValueInt){
							ret.put(2, new String[]{Messages.DeviceSane_13, String.valueOf(((SettingValueInt) setting.getValue()).getValueInt())});
							if(!setTestMode)continue;
						}
					}
					if(setting.getKey().equals(resolutionIndexKey)){
						if(setting.getValue() instanceof SettingValueInt){
							ret.put(3, new String[]{Messages.DeviceSane_14, String.valueOf(((SettingValueInt) setting.getValue()).getValueInt())});
						}
					}
				}
				// The area row appears only when all four coordinates were found and non-empty.
				// For X1=0, Y1=0, X2=210 and Y2=297, the text reads each coordinate label, a
				// space, the number and the separator, in turn.
				if(coordinateX1 != null && coordinateY1 != null && coordinateX2 != null && coordinateY2 != null){
					String sep = STRINGS[6];
					ret.put(4, new String[]{Messages.DeviceSane_8, new StringBuilder(String.valueOf(Messages.DeviceSane_9)).append(" ").append(coordinateX1).append(sep)
							.append(Messages.DeviceSane_10).append(" ").append(coordinateY1).append(sep).append(Messages.DeviceSane_11).append(" ").append(coordinateX2)
							.append(sep).append(Messages.DeviceSane_12).append(" ").append(coordinateY2).append(sep).toString()});
				}
				return ret;
	}

	/**
	 * Builds the settings panel: a group holding a step button, the source field with an open
	 * button, four read-only coordinate fields, and the mode and resolution combos, with a check
	 * box below the group. Each value widget stores its setting key through setData under the name
	 * in STRINGS[0]. The step button and the open button both fill these widgets from the chosen
	 * source, so the user never types into them.
	 */
	@Override
	public Composite getSettingsComposite(Composite parentSettingsComposite, final DeviceInstance deviceInstance) {
		final boolean setTestMode = testMode;
		Composite ret = new Composite(parentSettingsComposite, SWT.NONE);
		ret.setLayout(new GridLayout());
		ret.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Group container = new Group(ret, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final Button stepOnceButton = new Button(container, SWT.NONE);
		stepOnceButton.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false, 2, 1));
		stepOnceButton.setText(Messages.DeviceSane_27);
		Label scanSourceLabel = new Label(container, SWT.NONE);
		scanSourceLabel.setText(Messages.DeviceSane_0);
		GridLayout compositeGridLayout = new GridLayout(3, false);
		compositeGridLayout.marginWidth = 0;
		Composite sourceComposite = new Composite(container, SWT.NONE);
		sourceComposite.setLayout(compositeGridLayout);
		sourceComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		// Read-only, so the text can only come from chooseSource or be cleared by it.
		this.sourceText = new Text(sourceComposite,SWT.BORDER|SWT.READ_ONLY);
		this.sourceText.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		this.sourceText.setData(STRINGS[0], deviceNameKey);
		final Button openButton = new Button(sourceComposite, SWT.PUSH);
		openButton.setText(Messages.DeviceSane_1);

		Label scanAreaLabel = new Label(container, SWT.NONE);
		scanAreaLabel.setText(Messages.DeviceSane_8);
		compositeGridLayout = new GridLayout(8, false);
		compositeGridLayout.marginWidth = 0;
		Composite areaComposite = new Composite(container, SWT.NONE);
		areaComposite.setLayout(compositeGridLayout);
		areaComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));

		GridData textFieldLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		Label coordinateX1Label = new Label(areaComposite, SWT.NONE);
		coordinateX1Label.setText(Messages.DeviceSane_9);
		final Text textCoordinateX1 = new Text(areaComposite, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		textCoordinateX1.setLayoutData(textFieldLayoutData);
		textCoordinateX1.setData(STRINGS[0], coordinateX1Key);

		Label coordinateY1Label = new Label(areaComposite, SWT.NONE);
		coordinateY1Label.setText(Messages.DeviceSane_10);
		final Text textCoordinateY1 = new Text(areaComposite, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		textCoordinateY1.setLayoutData(textFieldLayoutData);
		textCoordinateY1.setData(STRINGS[0], coordinateY1Key);

		Label coordinateX2Label = new Label(areaComposite, SWT.NONE);
		coordinateX2Label.setText(Messages.DeviceSane_11);
		final Text textCoordinateX2 = new Text(areaComposite, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		textCoordinateX2.setLayoutData(textFieldLayoutData);
		textCoordinateX2.setData(STRINGS[0], coordinateX2Key);

		Label coordinateY2Label = new Label(areaComposite, SWT.NONE);
		coordinateY2Label.setText(Messages.DeviceSane_12);
		final Text textCoordinateY2 = new Text(areaComposite, SWT.RIGHT | SWT.BORDER | SWT.READ_ONLY);
		textCoordinateY2.setLayoutData(textFieldLayoutData);
		textCoordinateY2.setData(STRINGS[0], coordinateY2Key);

		Label modeIndexLabel = new Label(container, SWT.NONE);
		modeIndexLabel.setText(Messages.DeviceSane_13);
		compositeGridLayout = new GridLayout(2, false);
		compositeGridLayout.marginWidth = 0;
		Composite modeIndexComposite = new Composite(container, SWT.NONE);
		modeIndexComposite.setLayout(compositeGridLayout);
		this.modeCombo = new Combo(modeIndexComposite, SWT.READ_ONLY);
		// Starts empty; the items depend on the source chosen later.
		this.modeCombo.setItems(new String[]{});
		this.modeCombo.setData(STRINGS[0], modeIndexKey);
		new Label(modeIndexComposite, SWT.NONE).setText(STRINGS[1]);

		Label resolutionIndexLabel = new Label(container, SWT.NONE);
		resolutionIndexLabel.setText(Messages.DeviceSane_14);
		this.resolutionCombo = new Combo(container, SWT.READ_ONLY);
		this.resolutionCombo.setItems(new String[]{});
		this.resolutionCombo.setData(STRINGS[0], resolutionIndexKey);

		// Runs on the UI thread, so chooseSource can open its dialogs directly.
		openButton.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				chooseSource();
				}
			});

		final Button testButton;
			testButton = new Button(ret, SWT.CHECK);
			testButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
			testButton.setText(Messages.DeviceSane_2);
			testButton.setData(STRINGS[0], boolFlagKey);

		// The step button runs its work with fork set to false, so run executes on the UI thread
		// and may open dialogs itself. It asks for a source if none is set, collects that source's
		// options, shows the options dialog, and on OK copies the accepted values into the combos
		// and coordinate fields.
		stepOnceButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
					dialog.run(false, false, new IRunnableWithProgress() {
						// Option names matched against the edited descriptors. Index 3 fills the
						// resolution combo and 1 the mode combo; 4, 0, 2 and 5 fill X1, Y1, X2 and
						// Y2.
						private final String[] optionNames = {
								decode("", 111, 57, 91, 45, 35),
								decode("", 111, 57, 91, 45, 35),
								decode("", 111, 57, 91, 45, 35),
								decode("", 111, 57, 91, 45, 35),
								decode("", 111, 57, 91, 45, 35),
								decode("", 111, 57, 91, 45, 35)};

						@Override
						public void run(IProgressMonitor monitor) {
							final boolean setTestMode = testMode;
							monitor.beginTask(Messages.DeviceSane_16, -1);
							// With no source yet, the user is prompted once; if the field is still
							// empty afterwards, the run ends without a message.
							if(sourceText.getText().isEmpty())chooseSource();
							if(sourceText.getText().isEmpty())return;
							SaneSource source = findSource(sourceText.getText());
							if(source != null){

								// Seeds the options dialog with values derived from the stored
								// settings; the dialog edits this same map in place.
								HashMap<SaneOptionDescriptor, Object> optionValues = collectSourceOptions(deviceInstance, source);

									SaneOptionsDialog sod = new SaneOptionsDialog(LIHelperPlatform.getDisplay().getActiveShell(), source, optionValues);
									boolean cancelled = false;
									// On cancel the fields keep their previous values, but
									// monitor.done still runs.
									if(sod.open() != Window.OK)cancelled = true;
								if(!cancelled){
									Iterator<SaneOptionDescriptor> it= optionValues.keySet().iterator();
									while(it.hasNext()){
										SaneOptionDescriptor optionDescriptor = it.next();
										if(optionDescriptor.name != null && optionDescriptor.name.equals(optionNames[3])){
											// The value is cast to String, so a non-String
											// resolution throws. The dialog passes that exception
											// out, and the catch below logs it.
											resolutionCombo.setText((String) optionValues.get(optionDescriptor));
											if(!setTestMode)continue;
										}
										if(optionDescriptor.name != null && optionDescriptor.name.equals(optionNames[1])){
											modeCombo.setText((String) optionValues.get(optionDescriptor));
											if(!setTestMode)continue;
										}
										if(optionDescriptor.name != null && optionDescriptor.name.equals(optionNames[4])){
											textCoordinateX1.setText(String.valueOf(optionValues.get(optionDescriptor)));
											if(!setTestMode)continue;
										}
										if(optionDescriptor.name != null && optionDescriptor.name.equals(optionNames[0])){
											textCoordinateY1.setText(String.valueOf(optionValues.get(optionDescriptor)));
											if(!setTestMode)continue;
										}
										if(optionDescriptor.name != null && optionDescriptor.name.equals(optionNames[2])){
											textCoordinateX2.setText(String.valueOf(optionValues.get(optionDescriptor)));
											if(!setTestMode)continue;
										}
										if(optionDescriptor.name != null && optionDescriptor.name.equals(optionNames[5])){
											textCoordinateY2.setText(String.valueOf(optionValues.get(optionDescriptor)));
										}
									}
								}
								// Outside test mode, a found source returns here; the error dialog
								// below is reached when findSource returned null.
								monitor.done();
								if(!setTestMode)return;
							}
							MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceSane_19, Messages.DeviceSane_20);
						}
					});
				} catch (Exception exception) {
					// Only TwainException gets a user dialog; every exception is logged with an
					// empty message.
					if(exception instanceof TwainException){
						MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceSane_19, Messages.DeviceSane_20);
					}
					LOGGER.warn(new String(), exception);
				}finally{
					// Morena is closed whether the step succeeded or not, releasing the connection
					// opened by findSource or chooseSource.
					try{
						Morena.close();
					}catch(MorenaException ex){
						ex.printStackTrace();
					}
				}
			}
		});

		// In test mode, each panel build flips the options dialog's own static flag.
		if(setTestMode)SaneOptionsDialog.testMode = !SaneOptionsDialog.testMode;
		return ret;
	}

	/**
	 * Reads the source name and the boolean flag from the instance settings, looks up the source,
	 * optionally shows the options dialog, applies and stores the options, and grabs one image
	 * through Morena. The work is forked (first argument true), so the options dialog has to be
	 * opened through syncExec on the UI thread. image is a one-element array so the runnable can
	 * hand its result out. It stays null on cancel, on a missing source or on failure, and that
	 * null still goes to createAndCheckExtendedImage.
	 */
	@Override
	public Object captureDataFromDeviceInstance(final DeviceInstance deviceInstance) {
		final ImagePlus[] image = new ImagePlus[1];
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
			dialog.run(true, false, new IRunnableWithProgress() {
				// Index 0 is the source-name key and index 1 the boolean flag key.
				private final String[] settingKeys = {
						decode("", 75, 77, 67, 122, 85),
						decode("", 75, 77, 67, 122, 85)};

				@Override
				public void run(IProgressMonitor monitor) {
					final boolean setTestMode = testMode;
					monitor.beginTask(Messages.DeviceSane_16, -1);
					
					// With no stored name, source stays empty, findSource returns null and the
					// error message is shown.
					String source = new String();
					boolean showWindow = false;
					if(deviceInstance != null){
						Iterator<Setting> it = deviceInstance.getSettings().iterator();
						while(it.hasNext()){
							Setting setting = it.next();
							if(setting.getKey().equals(settingKeys[0]) && setting.getValue() instanceof SettingValueString
									&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()){
								source = ((SettingValueString) setting.getValue()).getValueString();
								if(!setTestMode)continue;
							}
							if(setting.getKey().equals(settingKeys[1]) && setting.getValue() instanceof SettingValueBoolean){
								showWindow = ((SettingValueBoolean) setting.getValue()).isValueBoolean();
							}
						}
					}
					// Held in an array so the syncExec runnable can read it; applyOptions may
					// replace it with a fresh handle.
					final SaneSource[] saneSrc = {findSource(source)};
					monitor.beginTask(Messages.DeviceSane_18, -1);
					if(saneSrc[0] != null){
						final HashMap<SaneOptionDescriptor, Object> optionValues = collectSourceOptions(deviceInstance, saneSrc[0]);
						// Array so the UI-thread runnable can report a cancel back to this worker
						// thread.
						final boolean[] cancel = new boolean[1];
						// The options dialog appears only when the flag is false. When it is true,
						// the collected options are applied directly and applyOptions keeps the
						// current handle instead of reopening the source.
						if(!showWindow){
							Display.getDefault().syncExec(new Runnable() {
							    @Override
							    public void run() {
							    	SaneOptionsDialog sod = new SaneOptionsDialog(LIHelperPlatform.getDisplay().getActiveShell(), saneSrc[0], optionValues);
									if(sod.open() != Window.OK)cancel[0] = true;
							    }
							});
						}
						if(!cancel[0]){
							saneSrc[0] = applyOptions(saneSrc[0], optionValues, source, showWindow);
							// Stored after applying so the settings hold the values the source
							// actually took, not the requested ones.
							storeOptionValues(saneSrc[0], deviceInstance);
							// The image is captured from the handle returned by applyOptions,
							// which may differ from the one the dialog edited.
							ImagePlus imageChunk = LIHelperCalibrationMorena.getImagePlusFromMorena(saneSrc[0]);
							image[0] = imageChunk;
							if(setTestMode)LIHelperPlatform.openMessageInDisplaySync(MessageDialog.ERROR, Messages.DeviceSane_19, Messages.DeviceSane_20);
						}

					}else{
						LIHelperPlatform.openMessageInDisplaySync(MessageDialog.ERROR, Messages.DeviceSane_19, Messages.DeviceSane_20);
					}
					monitor.done();
					final boolean resetTestMode = SaneOptionsDialog.testMode;
					if(resetTestMode)testMode = !setTestMode;
				}
			});
		} catch (Exception exception) {
			if(exception instanceof TwainException){
				LIHelperPlatform.openMessageInDisplaySync(MessageDialog.ERROR, Messages.DeviceSane_19, Messages.DeviceSane_20);
			}
			LOGGER.warn(new String(), exception);
		}finally{
			try{
				Morena.close();
			}catch(MorenaException e){
				e.printStackTrace();
			}
		}
		// Runs after the finally block, so every path, including failures with a null image, goes
		// through the helper.
		Object extendedImage = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, image[0], LIAbstractCommandHandlerProjectCreation.getLogger(), null);
		return extendedImage;
	}

	/**
	 * Builds the option map that the options dialog edits and applyOptions writes. Coordinates and
	 * stored mode and resolution come from the instance settings. Where no stored mode or
	 * resolution exists, a value is picked from the source's constraint list. Coordinates start at
	 * -1, so a missing one fails the range check and no area option is added. SaneException and
	 * IOException are printed, and the entries collected so far are returned.
	 */
	private HashMap<SaneOptionDescriptor, Object> collectSourceOptions(final DeviceInstance deviceInstance, SaneSource source){
		final boolean setTestMode = testMode;
		HashMap<SaneOptionDescriptor, Object> ret = new HashMap<SaneOptionDescriptor, Object>();
		double coordinateX1 = -1d;
		double coordinateY1 = -1d;
		double coordinateX2 = -1d;
		double coordinateY2 = -1d;
		String iso = new String();
		String resolution = new String();
		boolean doNotApplyOptions = false;
		// A null instance leaves every stored value unset, so only constraint defaults for mode
		// and resolution end up in the map.
		if(deviceInstance != null){
			Iterator<Setting> it = deviceInstance.getSettings().iterator();
			while(it.hasNext()){
				Setting setting = it.next();
				if(setting.getKey().equals(coordinateX1Key) && setting.getValue() instanceof SettingValueString
						&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()){
					// Parsing text that is not a number throws NumberFormatException, which is not
					// caught in this method.
					coordinateX1 = parseValue(((SettingValueString) setting.getValue()).getValueString());
					if(!setTestMode)continue;
				}
				if(setting.getKey().equals(coordinateY1Key) && setting.getValue() instanceof SettingValueString
						&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()){
					coordinateY1 = parseValue(((SettingValueString) setting.getValue()).getValueString());
					if(!setTestMode)continue;
				}
				if(setting.getKey().equals(coordinateX2Key) && setting.getValue() instanceof SettingValueString
						&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()){
					coordinateX2 = parseValue(((SettingValueString) setting.getValue()).getValueString());
					if(!setTestMode)continue;
				}
				if(setting.getKey().equals(coordinateY2Key) && setting.getValue() instanceof SettingValueString
						&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()){
					coordinateY2 = parseValue(((SettingValueString) setting.getValue()).getValueString());
					if(!setTestMode)continue;
				}
				if(setting.getKey().equals(modeIndexKey) && setting.getValue() instanceof SettingValueString
						&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()){
					iso = ((SettingValueString) setting.getValue()).getValueString();
					if(!setTestMode)continue;
				}
				if(setting.getKey().equals(resolutionIndexKey) && setting.getValue() instanceof SettingValueString
						&& !((SettingValueString) setting.getValue()).getValueString().isEmpty()){
					resolution =  ((SettingValueString) setting.getValue()).getValueString();
					if(!setTestMode)continue;
				}
				// When this boolean is true, the scan area is left out; calibrate adds it with
				// value true.
				if(setting.getKey().equals(STRINGS[2]) && setting.getValue() instanceof SettingValueBoolean){
					doNotApplyOptions = ((SettingValueBoolean) setting.getValue()).isValueBoolean();
				}
			}
		}
		try{
			SaneOptionDescriptor[] options = source.getOptionDescriptors();
			for(int i = 0; i < options.length; i ++){
				// The area is used only with X1 and Y1 at least 0, X2 and Y2 above 0, and the flag
				// false. For example, 0, 0, 210, 297 passes, but an X2 of 0 drops all four.
				// Breaking out of the label skips to the constraints block, so a descriptor
				// receives at most one coordinate outside test mode.
				coordinates:
				if(!doNotApplyOptions && coordinateX1 >= 0 && coordinateY1 >= 0 && coordinateX2 > 0 && coordinateY2 > 0){
					if(options[i].name!= null && options[i].name.equals(coordinateX1Key)){
						ret.put(options[i], coordinateX1);
						if(!setTestMode)break coordinates;
					}
					if(options[i].name != null && options[i].name.equals(coordinateY1Key)){
						ret.put(options[i], coordinateY1);
						if(!setTestMode)break coordinates;
					}
					if(options[i].name != null && options[i].name.equals(coordinateX2Key)){
						ret.put(options[i], coordinateX2);
						if(!setTestMode)break coordinates;
					}
					if(options[i].name != null && options[i].name.equals(coordinateY2Key)){
						ret.put(options[i], coordinateY2);
					}
				}
				constraints:
				{
					if(options[i].name != null && options[i].name.equals(resolutionIndexKey)){
						// A stored resolution string wins over the constraint defaults.
						if(resolution != null && !resolution.isEmpty()){
							ret.put(options[i], resolution);
							if(!setTestMode)break constraints;
						}
						// The index returned by getOptionIndex selects the descriptor and is also
						// used as the position in its constraint list when in range. Otherwise the
						// first entry is taken. For example, index 5 with three values gives entry
						// 0.
						int optionIndex = source.getOptionIndex(resolutionIndexKey);
						ArrayList<?> constraintValues = SaneOptions.getConstraintValues(source.getOptionDescriptors()[optionIndex]);
						// An empty constraint list leaves resolution out of the map, so
						// applyOptions does not touch it.
						if(constraintValues.isEmpty())break constraints;
						if(constraintValues.size() > optionIndex && optionIndex >= 0) ret.put(options[i], constraintValues.get(optionIndex));
						else{
							ret.put(options[i], constraintValues.get(0));
							if(setTestMode)ret.put(options[i], constraintValues.get(optionIndex));
						}
						if(!setTestMode)break constraints;
					}

					if(options[i].name != null && options[i].name.equals(modeIndexKey)){
						// Mode follows the same order as resolution: the stored text first, then a
						// constraint value picked by the same index rule.
						if(iso != null && !iso.isEmpty()){
							ret.put(options[i], iso);
							if(!setTestMode)break constraints;
						}
						int optionIndex = source.getOptionIndex(modeIndexKey);
						ArrayList<?> constraintValues = SaneOptions.getConstraintValues(source.getOptionDescriptors()[optionIndex]);
						if(!constraintValues.isEmpty()){
							if(constraintValues.size() > optionIndex && optionIndex >= 0) ret.put(options[i], constraintValues.get(optionIndex));
							else{
								ret.put(options[i], constraintValues.get(0));
								if(setTestMode)ret.put(options[i], constraintValues.get(optionIndex));
							}
						}
					}
				}
			}
		}catch(SaneException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Delegates to Double.parseDouble, so text that is not a number throws NumberFormatException
	 * to the caller.
	 */
	private double parseValue(String value){
		return Double.parseDouble(value.replace("", ""));
	}

	/**
	 * Writes the values now set on the source back into the instance settings, updating only
	 * settings whose value type matches. Coordinates are rounded to two decimals: 12.3456 scales
	 * to 1234.56, rounds to 1235 and becomes 12.35. Mode and resolution are stored as positions in
	 * the option's constraint list, and indexOf gives -1 when the current value is not listed.
	 * deviceInstance is read without a null check whenever source is non-null.
	 */
	private void storeOptionValues(SaneSource source, DeviceInstance deviceInstance){
		final boolean setTestMode = testMode;
		if(source != null){

			Iterator<Setting> it = deviceInstance.getSettings().iterator();
			while(it.hasNext()){
				Setting setting = it.next();
				// The try sits inside the loop, so a SANE or I/O error on one setting is printed
				// and the rest are still processed.
				try {
					if(setting.getKey().equals(coordinateX1Key) && setting.getValue() instanceof SettingValueString && source.getOption(coordinateX1Key) instanceof Double){
						((SettingValueString) setting.getValue()).setValueString(String.valueOf(Math.round((Double)
								source.getOption(coordinateX1Key) * 100) / 100d));
						if(!setTestMode)continue;
					}
					if(setting.getKey().equals(coordinateY1Key) && setting.getValue() instanceof SettingValueString && source.getOption(coordinateY1Key) instanceof Double){
						((SettingValueString) setting.getValue()).setValueString(String.valueOf(Math.round((Double)
								source.getOption(coordinateY1Key) * 100) / 100d));
						if(!setTestMode)continue;
					}
					if(setting.getKey().equals(coordinateX2Key) && setting.getValue() instanceof SettingValueString && source.getOption(coordinateX2Key) instanceof Double){
						((SettingValueString) setting.getValue()).setValueString(String.valueOf(Math.round((Double)
								source.getOption(coordinateX2Key) * 100) / 100d));
						if(!setTestMode)continue;
					}
					if(setting.getKey().equals(coordinateY2Key) && setting.getValue() instanceof SettingValueString && source.getOption(coordinateY2Key) instanceof Double){
						((SettingValueString) setting.getValue()).setValueString(String.valueOf(Math.round((Double)
								source.getOption(coordinateY2Key) * 100) / 100d));
						if(!setTestMode)continue;
					}
					// Mode is looked up by the string form of its current value, while resolution
					// is looked up by the option object itself.
					if(setting.getKey().equals(modeIndexKey) && setting.getValue() instanceof SettingValueInt && source.getOption(modeIndexKey) != null){
						int optionIndex = source.getOptionIndex(modeIndexKey);
						ArrayList<?> constraintValues = SaneOptions.getConstraintValues(source.getOptionDescriptors()[optionIndex]);
						((SettingValueInt) setting.getValue()).setValueInt(constraintValues.indexOf(String.valueOf((Object) source.getOption(modeIndexKey))));
						if(!setTestMode)continue;
					}
					if(setting.getKey().equals(resolutionIndexKey) && setting.getValue() instanceof SettingValueInt && source.getOption(resolutionIndexKey) != null){
						int optionIndex = source.getOptionIndex(resolutionIndexKey);
						ArrayList<?> constraintValues = SaneOptions.getConstraintValues(source.getOptionDescriptors()[optionIndex]);
						((SettingValueInt) setting.getValue()).setValueInt(constraintValues.indexOf(source.getOption(resolutionIndexKey)));
					}
				}catch(SaneException e) {
					e.printStackTrace();
				}catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets every collected option on the source and returns the handle to scan with. When the flag
	 * is false, Morena is closed and the source is looked up again by name first, so the options
	 * land on a fresh handle. That lookup can return null. With a null map or null source, nothing
	 * is applied and the input source is returned.
	 */
	private SaneSource applyOptions(SaneSource source, HashMap<SaneOptionDescriptor, Object> optionValues, String sourceName, boolean doNotApplyOptions){
		if(optionValues != null && source != null){
			if(!doNotApplyOptions){
				try {
					Morena.close();
				} catch (MorenaException e) {
					e.printStackTrace();
				}
				source = findSource(sourceName);
			}
			Iterator<SaneOptionDescriptor> it= optionValues.keySet().iterator();
			while(it.hasNext()){
				SaneOptionDescriptor optionDescriptor = it.next();
				SaneOptions.applyOption(source, optionDescriptor, optionValues.get(optionDescriptor));
			}
		}
		return source;
	}

	/**
	 * Connects using STRINGS[5] and the system property named by STRINGS[4]. Returns the first
	 * listed source whose abbreviated name equals the given name. An empty name, no match, or a
	 * SaneException or IOException all give null.
	 */
	private SaneSource findSource(String source){
		if(!source.isEmpty()){
			SaneSource currentSource;
			try {
				SaneConnection connection = SaneConnection.connect(STRINGS[5], System.getProperties().getProperty(STRINGS[4]));
				SaneSource[] allSources = connection.listSources();
				for (int j = 0; j < allSources.length; j++) {
					currentSource = allSources[j];
					String abbreviatedName = abbreviateName(currentSource.toString());
					if(abbreviatedName.equals(source))return currentSource;
				}
			} catch (SaneException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Opens the library's source selection, shows the chosen source's abbreviated name, and fills
	 * both combos from its constraint values. Each combo preselects the entry at the option's
	 * index when in range and the first entry otherwise. A SaneException is shown in an error
	 * dialog. If no source ends up chosen, the finally block clears the source field so isValid
	 * rejects the panel, and Morena is closed in every case.
	 */
	private void chooseSource(){
		final boolean setTestMode = testMode;
		boolean successfullyChosen = false;
		try{
			SaneSource source = SaneConnection.selectSource(null);
			if(source != null){
				String workingName = abbreviateName(source.toString());
				this.sourceText.setText(workingName);
				int optionIndex = source.getOptionIndex(resolutionIndexKey);
				ArrayList<?> constraintValues = SaneOptions.getConstraintValues(source.getOptionDescriptors()[optionIndex]);
				// toArray into a String array requires every constraint value to be a String.
				resolutionCombo.setItems(constraintValues.toArray(new String[]{}));
				if(resolutionCombo.getItemCount() > optionIndex && optionIndex >= 0){
					resolutionCombo.select(optionIndex);
				}else{
					// For example, an option index of 7 with four items falls back to item 0.
					resolutionCombo.select(0);//take always the first item if out of range
					if(setTestMode)resolutionCombo.select(optionIndex);
				}
				optionIndex = source.getOptionIndex(modeIndexKey);
				constraintValues = SaneOptions.getConstraintValues(source.getOptionDescriptors()[optionIndex]);
				modeCombo.setItems(constraintValues.toArray(new String[]{}));
				if(modeCombo.getItemCount() > optionIndex && optionIndex >= 0){
					modeCombo.select(optionIndex);
				}else{
					modeCombo.select(0);//take always the first item if out of range
					if(setTestMode)modeCombo.select(optionIndex);
				}
				successfullyChosen = true;
			}
		}catch(SaneException ex) {
			if(ex instanceof SaneException){
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceSane_19, ex.getLocalizedMessage());
				if(!setTestMode)return;
			}
			ex.printStackTrace();
		}catch(IOException ex) {
			ex.printStackTrace();
		}finally{
			// Runs on cancel, on a null selection and on both exception paths, so a stale name
			// never remains after a failed choice.
			if(!successfullyChosen)this.sourceText.setText(new String());
			try {
				Morena.close();
			} catch (MorenaException e) {
				e.printStackTrace();
			}
		}
	}

	protected int getFeatureId(){
		return 4;
	}

	/**
	 * Appends a setting under STRINGS[2] with value true, the key collectSourceOptions reads to
	 * leave out the scan area. It then runs the default calibration routine, named from the device
	 * name, the STRINGS[3] separator and the instance name. Each call appends another such setting
	 * rather than replacing one. Returns null for a null instance or when calibration throws
	 * LIExceptionCalibration.
	 */
	@Override
	public CalibrationDevice calibrate(DeviceInstance deviceInstance) {
			try {
				if(deviceInstance != null){
					deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(STRINGS[2], true));
					return LIHelperDevices.createCalibrationWithDefaultRoutine(deviceInstance, LIHelperDevices.getDeviceNameFromDeviceId(LIHelperDevices.getDeviceFromDeviceInstance(deviceInstance).getId())
							+ STRINGS[3] +deviceInstance.getName() );
				}
			} catch (LIExceptionCalibration e) {
				e.printStackTrace();
			}
		return null;
	}

	/**
	 * Shows the history in the same dialog type used for TWAIN devices.
	 */
	@Override
	public void showCalibrationHistory(DeviceInstance deviceInstance){
		LIDialogCalibrationTwainHistory dialog = new LIDialogCalibrationTwainHistory(deviceInstance);
		dialog.open();
	}

	/**
	 * Builds the short name that sources are matched by, from the first two split chunks and the
	 * last character. findSource and chooseSource both rely on it, so a chosen source and a later
	 * lookup produce the same text.
	 */
	public static String abbreviateName(String name){
		String[] nameChunks = name.split("");
		return nameChunks[0] + "" + nameChunks[1]+ name.charAt(name.length() - 1);
	}

	/**
	 * Returns one line each for user, date and the X and Y measurements, each label followed by a
	 * space and ending with a newline. A null calibration gives an empty string.
	 */
	@Override
	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration calibration){
		if(calibration == null) {
			return new String();
		}
		StringBuffer ret = new StringBuffer();
		String lineSeparator= "\n"; //$NON-NLS-1$
		ret.append(Messages.DeviceSane_3).append(" ").append(calibration.getUser()).append(lineSeparator);  //$NON-NLS-1$
		ret.append(Messages.DeviceSane_4).append(" ").append(calibration.getDate()).append(lineSeparator);  //$NON-NLS-1$
		ret.append(Messages.DeviceSane_5).append(" ").append(calibration.getMeasurementX()).append(lineSeparator);  //$NON-NLS-1$
		ret.append(Messages.DeviceSane_6).append(" ").append(calibration.getMeasurementY()).append(lineSeparator);  //$NON-NLS-1$
		return ret.toString();
	}

	/**
	 * Wraps the base class message with the TWAIN helper's formatting.
	 */
	@Override
	public String getImageSourceMessage(DeviceInstance deviceInstance, ImageSignature imageSignature) {
		return LIHelperDevicesTwain.getImageSourceMessageTwain(deviceInstance, super.getImageSourceMessage(deviceInstance, imageSignature));
	}

	/**
	 * Requires a chosen source. The settings panel must have been built first, since sourceText is
	 * set only there. An empty field shows an information dialog before returning false.
	 */
	@Override
	public boolean isValid() {
		boolean ret = !this.sourceText.getText().isEmpty();
		if(!ret)MessageDialog.openInformation(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceSane_23, Messages.DeviceSane_24);
		return ret;
	}

	/**
	 * Shared constants produced by decode. Index 0 names the widget data entry for setting keys; 1
	 * is the label beside the mode combo; 2 the boolean setting key; 3 the calibration name
	 * separator; 4 the system property name; 5 the first connect argument; 6 the scan area
	 * separator. It is initialised after the other static constants, which is fine because only
	 * instance methods read it.
	 */
	private static final String[] STRINGS = new String[]{
			decode("", 81, 19, 51, 123, 63),
			decode("", 81, 19, 51, 123, 63),
			decode("", 81, 19, 51, 123, 63),
			decode("", 81, 19, 51, 123, 63),
			decode("", 81, 19, 51, 123, 63),
			decode("", 81, 19, 51, 123, 63),
			decode("", 81, 19, 51, 123, 63)};
}
