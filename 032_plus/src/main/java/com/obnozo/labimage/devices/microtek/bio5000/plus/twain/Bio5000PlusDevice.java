/*
 * Scans images from a TWAIN scanner through the Morena library into ImageJ, keeps the device
 * instance's stored settings in step with what the scanner really used, runs calibration and
 * renders settings and calibrations as text. A capture runs captureDataFromDeviceInstance, which
 * calls prepareTwainSource to read the instance's Setting list and configure the matching source,
 * acquires into a temporary file, then calls applySourceSettings to write the actual frame,
 * resolution, pixel depth, light path and tone values back, and checkSettingChanges to compare
 * them with the current calibration. calibrate adds a marker setting to the instance that makes
 * later captures skip the stored frame, that write-back and the check. Setting keys and several
 * literals are static strings built at class load by toXorChars and xorToString. The static flag,
 * initialized to zero, picks between the early-exit and the continuing branch in many methods.
 */
package com.obnozo.labimage.devices.microtek.bio5000.plus.twain;

import SK.gnome.morena.Morena;
import SK.gnome.morena.MorenaException;
import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.calibration.external.LIInputDialogCalibration;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIDialogDeviceInstanceCalibrationCheck;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;
import com.obnozo.labimage.devices.microtek.bio5000.plus.external.Messages;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.hibernate.Session;

/**
 * The framework calls this subclass of LIAbstractDevice for capture, calibration, the settings
 * panel and the text descriptions; apart from static constants, its only per-object state is
 * decimalFormat and resolutionCombo.
 */
public class Bio5000PlusDevice extends LIAbstractDevice{

	/**
	 * Twelve constants used by index throughout the class: 0 is the calibration marker key, 1 and
	 * 8 are keys of settings added after a calibration check, 2 names the persistence utility, 3
	 * is the frame text separator, 4 is the initial gamma text, 5 is the widget data key, 7 and 6
	 * are the temp file prefix and suffix, 9 and 10 are DecimalFormat patterns, and 11 is a text
	 * passed to the validity input dialog.
	 */
	private static final String[] lookupKeys = new String[] {xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars(""))};

	/**
	 * The four entries of the resolution combo; getSettingsComposite preselects the entry at index
	 * 1.
	 */
	private static final String[] resolutionItems = new String[] {xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars(""))};

		public static final String sessionKeyOne = xorToString(toXorChars(""));

		/**
		 * Initial text of the read-only source field in the settings panel.
		 */
		public static final String defaultSourceName = xorToString(toXorChars(""));;

		/**
		 * Parses frame coordinates in prepareTwainSource and formats them in applySourceSettings,
		 * so stored coordinates round-trip through the same pattern; static initializers run
		 * first, so lookupKeys[10] is already set when this instance field is created.
		 */
		DecimalFormat decimalFormat = new DecimalFormat(lookupKeys[10]);
		
		/**
		 * Keys of the instance's Setting entries; each one is also attached to its panel widget
		 * under the data key lookupKeys[5], and getSettingLabels and the description methods look
		 * values up by the same strings.
		 */
		public static final String sourceName = xorToString(toXorChars(""));
		public static final String showScannerUi = xorToString(toXorChars(""));
		public static final String frameLeft = xorToString(toXorChars(""));
		public static final String frameTop = xorToString(toXorChars(""));
		public static final String frameRight = xorToString(toXorChars(""));
		public static final String frameBottom = xorToString(toXorChars(""));
		public static final String resolution = xorToString(toXorChars(""));
		public static final String twentyFourBit = xorToString(toXorChars(""));
		public static final String sixteenBit = xorToString(toXorChars(""));
		public static final String eightBit = xorToString(toXorChars(""));
		public static final String reflectedLight = xorToString(toXorChars(""));
		public static final String transmittedLight = xorToString(toXorChars(""));
		public static final String gamma = xorToString(toXorChars(""));
		public static final String brightness = xorToString(toXorChars(""));;
		public static final String contrast = xorToString(toXorChars(""));
		public static final String additionalInformation = xorToString(toXorChars(""));

		/**
		 * Starts at zero; with zero, the setting-scan loops move to the next setting after a key
		 * matches, the labeled blocks stop at the first chosen option, and the write-back code
		 * updates an existing setting in place without also appending a copy.
		 */
		public static int flag = 0;

		public static int counter = 0;

		/**
		 * Assigned each time getSettingsComposite builds a panel, so it always refers to the most
		 * recently built combo.
		 */
		Combo resolutionCombo;

		/**
		 * Brightness and contrast are stored in user units and multiplied by 10 for the scanner;
		 * for example, a stored "5" is sent as 50.0, and a scanner value of 48 comes back as
		 * round(4.8) = 5.
		 */
		private static final double scaleFactor = 10.0;
		
		/**
		 * Logger for the warnings written by the capture and preparation catch blocks.
		 */
		static final LILog log = new LILog(Bio5000PlusDevice.class);

	/**
	 * Returns an ExtendedImage, or null on any failure or rejection. prepareTwainSource supplies
	 * the configured source, and the image is acquired into a temp file and opened with ImageJ.
	 * Outside calibration, applySourceSettings and checkSettingChanges then run before the image
	 * is wrapped. The outer finally closes Morena on every exit path, including the early returns.
	 */
	@Override
	public Object captureDataFromDeviceInstance(DeviceInstance deviceInstance) {
		ExtendedImage result = null;

		try{
			Object[] input = prepareTwainSource(deviceInstance);

			// prepareTwainSource returns exactly {source, showUI, ignoreFrame} or null; anything
			// else, including null, takes the error branch.
			if (input != null && input.length == 3 && input[0] instanceof TwainSource && input[1] instanceof Boolean && input[2] instanceof Boolean){
				TwainSource source = (TwainSource) input[0];
				boolean showUI = ((Boolean) input[1]).booleanValue();
				boolean ignoreFrame = ((Boolean) input[2]).booleanValue();
				// During calibration the UI flag is forced on, so acquireImage receives false for
				// its first argument.
				if (ignoreFrame) showUI = ignoreFrame;

				// The temp file is created on every call and deleted in the inner finally, whether
				// the scan succeeds, returns early or throws.
				File temp = File.createTempFile(lookupKeys[7], lookupKeys[6]);
				try{
					// The first argument is the negated UI flag, so a stored showScannerUi of true
					// leads to passing false here.
					source.acquireImage(!showUI, temp.getAbsolutePath(), 0);

					ImagePlus imp = IJ.openImage(temp.getAbsolutePath());
					// A missing image, or one of at most one pixel (for example 1x1, where 1 <=
					// 1), counts as a failed or cancelled scan; with flag zero this returns null
					// without a dialog.
					if ((imp == null) || ((imp.getHeight() * imp.getWidth()) <= 1)){
						if (flag != 0){
							MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceMicrotekBio5000Plus_0, Messages.DeviceMicrotekBio5000Plus_1);
						}
						return null;
					}

					// an image taken for a calibration skips the settings synchronization and the calibration check
					if (!ignoreFrame){
						// applySourceSettings returns false only for a bit depth other than 8, 16
						// or 24, after it has shown its own message; the capture then yields no
						// image.
						if (!applySourceSettings(source,deviceInstance)){
							return null;
						}
						// 0 comes back when there is no current calibration or nothing differs,
						// and otherwise it is the calibration-check dialog's result. With flag
						// zero, 0 goes straight on, 256 and 257 each record their number under
						// lookupKeys[8] before going on, and any other value drops the image.
						switch(checkSettingChanges(deviceInstance, getSettingLabels())){
						case 0:
							if (flag == 0){
								break;
							}
							// fall through
						case 256:
							deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupKeys[8], Integer.valueOf(256)));
							if (flag == 0){
								break;
							}
							// fall through
						case 257:
							deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupKeys[8], Integer.valueOf(257)));
							break;
						default:
							if (flag == 0){
								return null;
							}
						}
					}
					// Reached only after the checks above pass; an exception inside this try is
					// printed and leaves result null, which is then returned.
					result = LIHelperDevices.createAndCheckExtendedImage(deviceInstance, imp, LIAbstractCommandHandlerProjectCreation.getLogger(), null);

				}catch (Exception exc){
					exc.printStackTrace();
				} finally {
					if (temp.exists()){
						temp.delete();
					}
				}

			} else {
				// prepareTwainSource returned null or a malformed array, so an error is shown and
				// nothing is captured.
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceMicrotekBio5000Plus_0, Messages.DeviceMicrotekBio5000Plus_1);
				return null;
			}
		}catch (Exception exc){
			// Only TWAIN failures produce a dialog; every other exception is only logged as a
			// warning.
			if (exc instanceof TwainException){
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceMicrotekBio5000Plus_0, Messages.DeviceMicrotekBio5000Plus_1);
			}
			Bio5000PlusDevice.log.warn(new String(), exc);
		}finally{
			try {
				// Closing Morena here pairs with the source lookup in prepareTwainSource; a
				// failure to close is printed and does not change the returned result.
				Morena.close();
			} catch (MorenaException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Prepare twain source.
	 *
	 * @param deviceInstance the device instance
	 *
	 * @return the object[]
	 */
	Object[] prepareTwainSource(DeviceInstance deviceInstance){
		TwainSource source = null;

		String sourceNameString = new String();
		boolean showUI = false;
		// A frame value of -1 fails the coordinate check below, so a missing coordinate leads to
		// the full frame; resolution -1.0, brightness 0, contrast 0 and gamma 1.0 are the values
		// used when those settings are absent.
		float frameLeftFloat = -1;
		float frameTopFloat = -1;
		float frameRightFloat = -1;
		float frameBottomFloat = -1;
		double resolution = -1.0;
		boolean twentyFourBit = false;
		boolean sixteenBit = false;
		boolean eightBit = false;
		boolean reflectedLight = false;
		boolean transmittedLight = false;
		boolean ignoreFrame = false;
		double brightness = .0;
		double contrast = .0;
		double gamma = 1.0;

		// prepare, extract information from source settings
		try{
			// A null instance leaves source null, which takes the error dialog branch below and
			// returns null.
			if (deviceInstance != null){
				Iterator<Setting> itSettings = deviceInstance.getSettings().iterator();
				
				while(itSettings.hasNext()){
					Setting sett = itSettings.next();

					// Each setting is tested against the known keys in turn; string values must be
					// non-empty or the default is kept. If a key appears more than once in the
					// list, the later entry overwrites the earlier one, which matters because the
					// write-back code appends settings.
					if (sett.getKey().equals(sourceName) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						sourceNameString = ((SettingValueString) sett.getValue()).getValueString();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(showScannerUi) && sett.getValue() instanceof SettingValueBoolean){
						showUI = ((SettingValueBoolean) sett.getValue()).isValueBoolean();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(frameLeft) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						// A text the pattern cannot parse throws ParseException, which reaches the
						// catch at the end of the method: the problem is logged and null is
						// returned.
						frameLeftFloat = decimalFormat.parse(((SettingValueString) sett.getValue()).getValueString()).floatValue();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(frameTop) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						frameTopFloat = decimalFormat.parse(((SettingValueString) sett.getValue()).getValueString()).floatValue();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(frameRight) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						frameRightFloat = decimalFormat.parse(((SettingValueString) sett.getValue()).getValueString()).floatValue();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(frameBottom) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						frameBottomFloat = decimalFormat.parse(((SettingValueString) sett.getValue()).getValueString()).floatValue();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.resolution) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						// Unlike the frame values, resolution, brightness, contrast and gamma use
						// Double.parseDouble, so they must be in plain Java number syntax; a
						// NumberFormatException is logged and null returned.
						resolution = Double.parseDouble(((SettingValueString) sett.getValue()).getValueString());
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.twentyFourBit) && sett.getValue() instanceof SettingValueBoolean){
						twentyFourBit = ((SettingValueBoolean) sett.getValue()).isValueBoolean();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.sixteenBit) && sett.getValue() instanceof SettingValueBoolean){
						sixteenBit = ((SettingValueBoolean) sett.getValue()).isValueBoolean();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.eightBit) && sett.getValue() instanceof SettingValueBoolean){
						eightBit = ((SettingValueBoolean) sett.getValue()).isValueBoolean();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.reflectedLight) && sett.getValue() instanceof SettingValueBoolean){
						reflectedLight = ((SettingValueBoolean) sett.getValue()).isValueBoolean();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.transmittedLight) && sett.getValue() instanceof SettingValueBoolean){
						transmittedLight = ((SettingValueBoolean) sett.getValue()).isValueBoolean();
						if (flag == 0){
							continue;
						}
					}
					// The marker that calibrate adds; when true, it selects the full frame here
					// and makes the capture skip the settings write-back and the calibration
					// check.
					if (sett.getKey().equals(lookupKeys[0]) && sett.getValue() instanceof SettingValueBoolean){
						ignoreFrame = ((SettingValueBoolean) sett.getValue()).isValueBoolean();
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.brightness) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						brightness = Double.parseDouble(((SettingValueString) sett.getValue()).getValueString());
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.contrast) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						contrast = Double.parseDouble(((SettingValueString) sett.getValue()).getValueString());
						if (flag == 0){
							continue;
						}
					}
					if (sett.getKey().equals(Bio5000PlusDevice.gamma) && sett.getValue() instanceof SettingValueString && !((SettingValueString) sett.getValue()).getValueString().isEmpty()){
						gamma = Double.parseDouble(((SettingValueString) sett.getValue()).getValueString());
					}
				}

				// findSource returns null for an empty name, so an instance without a source-name
				// setting fails here.
				source = findSource(sourceNameString);
			}

			// configuration and post processing options for source
			if (source != null){
				// settings for light path (0 = reflective, 1 = transmissive)
				lightPath:
				{
					// With flag zero, reflected light wins when both light flags are true; when
					// neither is true, the light path is not set at all.
					if (reflectedLight){
						source.setLightPath(0);
						if (flag == 0){
							break lightPath;
						}
					}
					if (transmittedLight) {
						source.setLightPath(1);
					}
				}
				// settings for pixel depth/pixel type (1 = gray, 2 = RGB)
				pixelType:
				{
					// With flag zero, the priority is 16-bit, then 8-bit, then 24-bit, and only
					// the first true flag is applied; if none is true, the source's pixel type and
					// depth stay as they were.
					if (sixteenBit){
						source.setPixelType(1);
						source.setBitDepth(16);
						if (flag == 0){
							break pixelType;
						}
					}
					if (eightBit){
						source.setPixelType(1);
						source.setBitDepth(8);
						if (flag == 0){
							break pixelType;
						}
					}
					// The 24-bit option sets only the pixel type and leaves the bit depth to the
					// source.
					if (twentyFourBit){
						source.setPixelType(2);
					}
				}
				
				// settings for scanning area
				source.setUnits(0);
				// A stored frame is used only outside calibration and only when left and top are
				// at least 0 and right and bottom are above 0. For example, a missing left (-1)
				// falls back to the fixed 0, 0, 1000, 1000 frame.
				if (!ignoreFrame && frameLeftFloat >= 0 && frameTopFloat >= 0 && frameRightFloat > 0 && frameBottomFloat > 0){
					source.setFrame(frameLeftFloat, frameTopFloat, frameRightFloat, frameBottomFloat);
					if (flag != 0){
						source.setFrame(0.0, 0.0, 1000.0, 1000.0);
					}
				}
				else source.setFrame(0.0, 0.0, 1000.0, 1000.0);

				// configurations for post processing
				source.setResolution(resolution);
				// The stored user values are scaled up by scaleFactor here; applySourceSettings
				// divides by the same factor when reading them back.
				source.setBrightness(brightness*scaleFactor);
				source.setContrast(contrast*scaleFactor);
				source.setGamma(gamma);
				source.setTransferMech(3);
				// The order of this array is exactly what captureDataFromDeviceInstance checks
				// with instanceof before using it.
				return new Object[]{source, Boolean.valueOf(showUI), Boolean.valueOf(ignoreFrame)};
			}else{
				// No matching source, or no instance at all, is reported to the user, and null is
				// returned below.
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceMicrotekBio5000Plus_0, Messages.DeviceMicrotekBio5000Plus_1);
			}
		}catch (Exception e) {
			if (e instanceof TwainException){
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceMicrotekBio5000Plus_0, Messages.DeviceMicrotekBio5000Plus_1);
			}
			Bio5000PlusDevice.log.warn(new String(), e);
		}
		return null;
	}

	/**
	 * Returns 0 when the instance has no current calibration or when every compared setting
	 * matches it as a string. Otherwise it stores the list of difference rows on the instance and
	 * returns the result of opening the check dialog. The persistence session lives only long
	 * enough to read the calibration's settings and is closed before the dialog opens.
	 */
	private int checkSettingChanges(DeviceInstance deviceInstance, Map<String, String> settingLabels){
		// Maps each on/off option key to its option label. These options share group labels in
		// settingLabels, so their rows show the chosen option instead of true or false.
		Map<String, String> specialLabels = new HashMap<String, String>();
		specialLabels.put(twentyFourBit, Messages.PreferencePageMicrotekBio5000Plus_3);
		specialLabels.put(sixteenBit, Messages.PreferencePageMicrotekBio5000Plus_2);
		specialLabels.put(eightBit, Messages.DeviceMicrotekBio5000Plus_21);
		specialLabels.put(reflectedLight, Messages.PreferencePageMicrotekBio5000Plus_5);
		specialLabels.put(transmittedLight, Messages.PreferencePageMicrotekBio5000Plus_6);
		boolean settingsChanged = false;
		Calibration cal;
		List<String[]> settingsChanges = new ArrayList<String[]>();

		if (deviceInstance.getCurrentCalibration() != null){
			Session configSession = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupKeys[2]).createSession();
			try{
				cal = deviceInstance.getCurrentCalibration();

				//attach currentCalibration to current session
				configSession.update(cal);

				Iterator<Setting> instanceSettings = deviceInstance.getSettings().iterator();
				while(instanceSettings.hasNext()){
					Setting instanceSetting = instanceSettings.next();
					// Only keys in settingLabels are compared, so the frame, source name, UI flag
					// and additional information never count as changes.
					if (settingLabels.keySet().contains(instanceSetting.getKey())){
						SettingValue calSettingValue = LIHelperBasics.getSettingsValue(cal.getSettings(), instanceSetting.getKey());
						String instanceSettingValueAsString = LIHelperBasics.getSettingsValueAsString(instanceSetting.getValue());
						String calSettingValueAsString = LIHelperBasics.getSettingsValueAsString(calSettingValue);
						// The comparison is on string forms, so any textual difference, such as
						// "300" against "300.0", counts as a change.
						if (!instanceSettingValueAsString.equals(calSettingValueAsString)){
							settingsChanged = true;
						}

						// Each row holds the setting label, the instance value and the calibration
						// value, in that order.
						String[] tmp = new String[3];
						if (!specialLabels.keySet().contains(instanceSetting.getKey())){
							tmp[0] = settingLabels.get(instanceSetting.getKey());
							tmp[1] = instanceSettingValueAsString;
							tmp[2] = calSettingValueAsString;
							settingsChanges.add(tmp);
							continue;
						}

						// An on/off option adds a row only when it is true on the instance; the
						// third cell names whichever sibling option is true in the calibration.
						// For example, instance 16-bit against calibration 8-bit gives the
						// pixel-type label, the 16-bit label and the 8-bit label.
						if (instanceSetting.getKey().equals(twentyFourBit) && Boolean.parseBoolean(instanceSettingValueAsString)){
							tmp[0] = settingLabels.get(instanceSetting.getKey());
							tmp[1] = Messages.PreferencePageMicrotekBio5000Plus_3;
							tmp[2] = findChangedSettingLabel(cal, specialLabels, settingLabels, tmp[0]);
							settingsChanges.add(tmp);
							continue;
						}
						if (instanceSetting.getKey().equals(sixteenBit) && Boolean.parseBoolean(instanceSettingValueAsString)){
							tmp[0] = settingLabels.get(instanceSetting.getKey());
							tmp[1] = Messages.PreferencePageMicrotekBio5000Plus_2;
							tmp[2] = findChangedSettingLabel(cal, specialLabels, settingLabels, tmp[0]);
							settingsChanges.add(tmp);
							continue;
						}
						if (instanceSetting.getKey().equals(eightBit) && Boolean.parseBoolean(instanceSettingValueAsString)){
							tmp[0] = settingLabels.get(instanceSetting.getKey());
							tmp[1] = Messages.DeviceMicrotekBio5000Plus_21;
							tmp[2] = findChangedSettingLabel(cal, specialLabels, settingLabels, tmp[0]);
							settingsChanges.add(tmp);
							continue;
						}
						if (instanceSetting.getKey().equals(reflectedLight) && Boolean.parseBoolean(instanceSettingValueAsString)){
							tmp[0] = settingLabels.get(instanceSetting.getKey());
							tmp[1] = Messages.PreferencePageMicrotekBio5000Plus_5;
							tmp[2] = findChangedSettingLabel(cal, specialLabels, settingLabels, tmp[0]);
							settingsChanges.add(tmp);
							continue;
						}
						if (instanceSetting.getKey().equals(transmittedLight) && Boolean.parseBoolean(instanceSettingValueAsString)){
							tmp[0] = settingLabels.get(instanceSetting.getKey());
							tmp[1] = Messages.PreferencePageMicrotekBio5000Plus_6;
							tmp[2] = findChangedSettingLabel(cal, specialLabels, settingLabels, tmp[0]);
							settingsChanges.add(tmp);
							continue;
						}
					}
				}
			}finally{
				// The session is closed in finally so it does not stay open if reading the
				// settings throws.
				if (configSession != null){
					configSession.close();
				}
			}

			// The difference list is stored on the instance before the dialog opens, so the stored
			// setting exists whatever the user chooses.
			if (settingsChanged){
				deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupKeys[1], settingsChanges));
				LIDialogDeviceInstanceCalibrationCheck dialog = new LIDialogDeviceInstanceCalibrationCheck(settingsChanges, deviceInstance);
				return dialog.open();
			}
		}
		return 0;
	}

	/**
	 * Returns the option label of a special key whose group label equals label and whose value is
	 * true in the calibration; an empty string if none matches. HashMap order is unspecified, so
	 * if several siblings are true, which one is returned is not fixed.
	 */
	private String findChangedSettingLabel(Calibration calibration, Map<String, String> specialLabels, Map<String, String> settingLabels, String label){
		Iterator<String> specIt = specialLabels.keySet().iterator();
		while(specIt.hasNext()){
			String specKey = specIt.next();
			if (settingLabels.get(specKey).equals(label)){
				if (LIHelperBasics.getBooleanValueFromSettingValueBoolean(calibration.getSettings(), specKey)){
					return specialLabels.get(specKey);
				}
			}
		}
		return new String();
	}

	/**
	 * Gets the setting labels.
	 *
	 * @return the setting labels
	 */
	private Map<String, String> getSettingLabels(){
		// Maps each compared setting key to its group label: the three depth options share one
		// label and the two light options share another, which findChangedSettingLabel relies on
		// to find siblings.
		Map<String, String> labels = new HashMap<String, String>();

		labels.put(Bio5000PlusDevice.twentyFourBit, Messages.PreferencePageMicrotekBio5000Plus_1);
		labels.put(Bio5000PlusDevice.sixteenBit, Messages.PreferencePageMicrotekBio5000Plus_1);
		labels.put(Bio5000PlusDevice.eightBit, Messages.PreferencePageMicrotekBio5000Plus_1);
		labels.put(Bio5000PlusDevice.reflectedLight, Messages.PreferencePageMicrotekBio5000Plus_4);
		labels.put(Bio5000PlusDevice.transmittedLight, Messages.PreferencePageMicrotekBio5000Plus_4);
		labels.put(Bio5000PlusDevice.resolution, Messages.PreferencePageMicrotekBio5000Plus_0);
		labels.put(Bio5000PlusDevice.brightness, Messages.DeviceMicrotekBio5000Plus_25);
		labels.put(Bio5000PlusDevice.contrast, Messages.DeviceMicrotekBio5000Plus_26);
		labels.put(Bio5000PlusDevice.gamma, Messages.DeviceMicrotekBio5000Plus_27);

		return labels;
	}

	/**
	 * Offers no commands and returns null rather than an empty array.
	 */
	@Override
	public String[] getCommands() {
		return null;
	}

	/**
	 * Builds a two-column group with the UI checkbox and scan button, then label and control rows
	 * for source, frame, resolution, pixel type, light source and tone values. Each input widget
	 * carries its setting key under data key lookupKeys[5]. The text fields are read-only, so the
	 * user cannot type into them and their text is set in code. The scan button's listener
	 * receives all these widgets.
	 */
	@Override
	public Composite getSettingsComposite(Composite parent, final DeviceInstance deviceInstance) {
		Composite resultComposite = new Composite(parent, SWT.NONE);
		resultComposite.setLayout(new GridLayout());
		resultComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Group scannerGroup = new Group(resultComposite, SWT.NONE);
		scannerGroup.setLayout(new GridLayout(2, false));
		scannerGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		//show scanner ui checkbox
		final Button uiCheckBoxButton = new Button(scannerGroup, SWT.CHECK);
		uiCheckBoxButton.setText(Messages.PreferencePageMicrotekBio5000Plus_7);
		// Tagging widgets with their setting key under a common data key lets code that receives
		// the widgets tell which setting each one stands for.
		uiCheckBoxButton.setData(lookupKeys[5], showScannerUi);
		uiCheckBoxButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		//scan button
		final Button scanButton = new Button(scannerGroup, SWT.NONE);
		scanButton.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
		scanButton.setText(Messages.DeviceMicrotekBio5000Plus_4);

		//source
		Label sourceLabel = new Label(scannerGroup, SWT.NONE);
		sourceLabel.setText(Messages.DeviceMicrotekBio5000Plus_5);
		GridLayout sourceLayout = new GridLayout();
		sourceLayout.marginWidth = 0;
		Composite sourceComposite = new Composite(scannerGroup, SWT.NONE);
		sourceComposite.setLayout(sourceLayout);
		sourceComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		final Text sourceField = new Text(sourceComposite, SWT.BORDER | SWT.READ_ONLY);
		sourceField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		sourceField.setData(lookupKeys[5], Bio5000PlusDevice.sourceName);
		sourceField.setText(Bio5000PlusDevice.defaultSourceName);

		//coordinates
		Label frameLabel = new Label(scannerGroup, SWT.NONE);
		frameLabel.setText(Messages.DeviceMicrotekBio5000Plus_6);
		// Eight columns hold four label and field pairs on one line: left, top, right and bottom.
		GridLayout frameLayout = new GridLayout(8, false);
		frameLayout.marginWidth = 0;
		Composite frameComposite = new Composite(scannerGroup, SWT.NONE);
		frameComposite.setLayout(frameLayout);
		frameComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label leftLabel = new Label(frameComposite, SWT.NONE);
		leftLabel.setText(Messages.DeviceMicrotekBio5000Plus_7);
		final Text leftField = new Text(frameComposite, SWT.BORDER | SWT.READ_ONLY);
		leftField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		leftField.setData(lookupKeys[5], Bio5000PlusDevice.frameLeft);
		Label topLabel = new Label(frameComposite, SWT.NONE);
		topLabel.setText(Messages.DeviceMicrotekBio5000Plus_8);
		final Text topField = new Text(frameComposite, SWT.BORDER | SWT.READ_ONLY);
		topField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		topField.setData(lookupKeys[5], Bio5000PlusDevice.frameTop);
		Label rightLabel = new Label(frameComposite, SWT.NONE);
		rightLabel.setText(Messages.DeviceMicrotekBio5000Plus_9);
		final Text rightField = new Text(frameComposite, SWT.BORDER | SWT.READ_ONLY);
		rightField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		rightField.setData(lookupKeys[5], Bio5000PlusDevice.frameRight);
		Label bottomLabel = new Label(frameComposite, SWT.NONE);
		bottomLabel.setText(Messages.DeviceMicrotekBio5000Plus_10);
		final Text bottomField = new Text(frameComposite, SWT.BORDER | SWT.READ_ONLY);
		bottomField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		bottomField.setData(lookupKeys[5], Bio5000PlusDevice.frameBottom);

		//resolution
		Label resolutionLabel = new Label(scannerGroup, SWT.NONE);
		resolutionLabel.setText(Messages.PreferencePageMicrotekBio5000Plus_0);
		GridLayout resolutionLayout = new GridLayout(2, false);
		resolutionLayout.marginWidth = 0;
		Composite resolutionComposite = new Composite(scannerGroup, SWT.NONE);
		resolutionComposite.setLayout(resolutionLayout);
		// Stored in a field instead of a local; it is not passed to the scan listener below, only
		// reachable through this object.
		resolutionCombo = new Combo(resolutionComposite, SWT.BORDER | SWT.READ_ONLY);
		resolutionCombo.setData(lookupKeys[5], Bio5000PlusDevice.resolution);
		resolutionCombo.setItems(resolutionItems);
		resolutionCombo.select(1);
		GridData data = new GridData();
		// A fixed width hint of 30 keeps the combo narrow next to its unit label.
		data.widthHint = 30;
		resolutionCombo.setLayoutData(data);
		Label dpiLabel = new Label(resolutionComposite, SWT.NONE);
		dpiLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Unit_dpi);

		//pixel type
		Label pixelTypeLabel = new Label(scannerGroup, SWT.NONE);
		pixelTypeLabel.setText(Messages.PreferencePageMicrotekBio5000Plus_1);
		Composite pixelTypeGroup = new Composite(scannerGroup, SWT.NONE);
		GridLayout gl = new GridLayout(3, false);
		gl.marginWidth = 0;
		pixelTypeGroup.setLayout(gl);
		// SWT radio buttons that share a parent are mutually exclusive, so the three depth buttons
		// sit alone in pixelTypeGroup; 16-bit starts selected.
		final Button twentyFourButton = new Button(pixelTypeGroup, SWT.RADIO);
		twentyFourButton.setText(Messages.PreferencePageMicrotekBio5000Plus_3);
		twentyFourButton.setData(lookupKeys[5], Bio5000PlusDevice.twentyFourBit);
		final Button sixteenBitButton = new Button(pixelTypeGroup, SWT.RADIO);
		sixteenBitButton.setText(Messages.PreferencePageMicrotekBio5000Plus_2);
		sixteenBitButton.setData(lookupKeys[5], Bio5000PlusDevice.sixteenBit);
		sixteenBitButton.setSelection(true);
		final Button eightBitButton = new Button(pixelTypeGroup, SWT.RADIO);
		eightBitButton.setText(Messages.DeviceMicrotekBio5000Plus_21);
		eightBitButton.setData(lookupKeys[5], Bio5000PlusDevice.eightBit);

		//light source
		Label lightSourceLabel = new Label(scannerGroup, SWT.NONE);
		lightSourceLabel.setText(Messages.PreferencePageMicrotekBio5000Plus_4);
		Composite radioComposite = new Composite(scannerGroup, SWT.NONE);
		GridLayout rcg = new GridLayout(2, false);
		rcg.marginWidth = 0;
		radioComposite.setLayout(rcg);
		// The two light buttons likewise sit alone in radioComposite so that only one can be
		// selected; reflected starts selected.
		final Button reflectedButton = new Button(radioComposite, SWT.RADIO);
		reflectedButton.setText(Messages.PreferencePageMicrotekBio5000Plus_5);
		reflectedButton.setData(lookupKeys[5], Bio5000PlusDevice.reflectedLight);
		reflectedButton.setSelection(true);
		final Button transmittedButton = new Button(radioComposite, SWT.RADIO);
		transmittedButton.setText(Messages.PreferencePageMicrotekBio5000Plus_6);
		transmittedButton.setData(lookupKeys[5], Bio5000PlusDevice.transmittedLight);
		
		//image manipulation
		Label imageOptionspLabel = new Label(scannerGroup, SWT.NONE);
		imageOptionspLabel.setText(Messages.DeviceMicrotekBio5000Plus_28);
		GridLayout brightnessLayout = new GridLayout(6, false);
		brightnessLayout.marginWidth = 0;
		Composite brightnessComposite = new Composite(scannerGroup, SWT.NONE);
		brightnessComposite.setLayout(brightnessLayout);
		brightnessComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label brightnessLabel = new Label(brightnessComposite, SWT.NONE);
		brightnessLabel.setText(Messages.DeviceMicrotekBio5000Plus_25);
		final Text brightnessField = new Text(brightnessComposite, SWT.BORDER | SWT.READ_ONLY);
		brightnessField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		brightnessField.setData(lookupKeys[5], Bio5000PlusDevice.brightness);
		// Brightness and contrast start empty while gamma starts with lookupKeys[4].
		brightnessField.setText(""); // clear the field
		Label contrastLabel = new Label(brightnessComposite, SWT.NONE);
		contrastLabel.setText(Messages.DeviceMicrotekBio5000Plus_26);
		final Text contrastField = new Text(brightnessComposite, SWT.BORDER | SWT.READ_ONLY);
		contrastField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		contrastField.setData(lookupKeys[5], Bio5000PlusDevice.contrast);
		contrastField.setText(""); // clear the field
		Label gammaValueLabel = new Label(brightnessComposite, SWT.NONE);
		gammaValueLabel.setText(Messages.DeviceMicrotekBio5000Plus_27);
		final Text gammaValueField = new Text(brightnessComposite, SWT.BORDER | SWT.READ_ONLY);
		gammaValueField.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		gammaValueField.setData(lookupKeys[5], Bio5000PlusDevice.gamma);
		gammaValueField.setText(lookupKeys[4]);

		// The listener receives this device, the instance, the result composite and each field and
		// button so that it can read and fill them after a scan.
		scanButton.addSelectionListener(new ScannerSelectionListener(this, deviceInstance, resultComposite, sourceField, leftField, topField, rightField, bottomField, eightBitButton, sixteenBitButton, twentyFourButton, reflectedButton, transmittedButton, brightnessField, contrastField, gammaValueField));

		// The counter in CalibrationDialog changes only when flag is nonzero.
		if (Bio5000PlusDevice.flag != 0)CalibrationDialog.instanceCount++;

		return resultComposite;
	}

	/**
	 * Returns the new CalibrationDevice, or null when the instance is null, 24-bit is selected, no
	 * source matches, the user cancels, a routine fails or the report dialog is not confirmed. Yes
	 * runs the validity routine; if a calibration already exists, a second question chooses
	 * between that routine and the TWAIN capture routine. No runs the framework's default routine.
	 */
	@Override
	public CalibrationDevice calibrate(DeviceInstance deviceInstance) {

		if (deviceInstance != null)	{
			boolean twentyFourBit = LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(), Bio5000PlusDevice.twentyFourBit);
			if (twentyFourBit){
				// NLS.bind puts the 24-bit label into the joined message text; 24-bit colour scans
				// are refused before any setting is touched.
				LIHelperPlatform.openMessageInDisplaySync(SWT.ICON_INFORMATION, com.obnozo.labimage.core.diagram.external.Messages.Information, NLS.bind(Messages.DeviceMicrotekBio5000Plus_23 + " " + com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationDefaultRoutine_0, Messages.PreferencePageMicrotekBio5000Plus_3));
				return null;
			}

			// mark the instance as calibrating, so that captures ignore the stored frame
			deviceInstance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(lookupKeys[0], Boolean.valueOf(true)));

			String sourceNameString = LIHelperBasics.getStringValueFromSettingValueString(deviceInstance.getSettings(), Bio5000PlusDevice.sourceName);

			CalibrationDevice calibration = null;

			TwainSource source = findSource(sourceNameString);
			if (source != null)	{
				// The buttons map to results 0 (yes), 1 (no) and 2 (cancel), with yes as the
				// default; any other result matches no case and leaves calibration null.
				MessageDialog dialog = new MessageDialog(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceMicrotekBio5000Plus_29, null, Messages.DeviceMicrotekBio5000Plus_30, MessageDialog.QUESTION_WITH_CANCEL,  new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
				int result = dialog.open();
				switch (result){
				case 0: //calibrate yes = calibration validity routine
					if (deviceInstance.getCurrentCalibration() == null){
						calibration = calibrateWithValidityRoutine(source, deviceInstance);
						break;
					}
					if (MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceMicrotekBio5000Plus_31, Messages.DeviceMicrotekBio5000Plus_32)){
						calibration = calibrateWithValidityRoutine(source, deviceInstance);
						break;
					}
					// The second question was answered no, so the existing calibration is followed
					// by a TWAIN capture calibration instead of the validity routine.
					calibration = calibrateWithTwainRoutine(source, deviceInstance);
					break;
				case 1: //calibrate no = calibration default routine
					try {
						// A failed default routine is printed and leaves calibration null, which
						// ends in a null return.
						calibration = LIHelperDevices.createCalibrationWithDefaultRoutine(deviceInstance, null);
					} catch (LIExceptionCalibration e) {
						e.printStackTrace();
					}
					break;
				case 2: // cancel button pressed, do nothing
					return null;
				}

				if (calibration != null){
					// The instance settings are copied into the calibration before it becomes
					// current, so the report dialog sees the settings it was made with.
					storeSettingsInCalibration(deviceInstance, calibration);
					deviceInstance.setCurrentCalibration(calibration);
					int reply = new TwainReportDesignDialog(deviceInstance, true).open();
					if (reply == Window.OK){
						MessageDialog.openInformation(null, Messages.DeviceMicrotekBio5000Plus_14, NLS.bind(Messages.DeviceMicrotekBio5000Plus_16, com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_15));
						return calibration;
					}else{
						// A report dialog closed without OK returns null, although the instance
						// already holds the calibration as current.
						return null;
					}
				}
			}else{
				// No TWAIN source matched the stored source name.
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.DeviceMicrotekBio5000Plus_0, Messages.DeviceMicrotekBio5000Plus_1);
			}
		}
		return null;
	}

	/**
	 * Runs the capture-based routine; an LIExceptionCalibration is printed and gives null.
	 */
	private CalibrationDevice calibrateWithTwainRoutine(TwainSource source, DeviceInstance deviceInstance){
		TwainCalibrationCapture twain = new TwainCalibrationCapture();
		try {
			return twain.captureCalibration(source, deviceInstance);
		} catch (LIExceptionCalibration e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs the validity routine and then asks for a validity period; null from the routine is
	 * passed straight through. With flag zero, the calibration is returned only after the dialog
	 * is confirmed; a cancelled dialog or a calibration error gives null.
	 */
	private CalibrationDevice calibrateWithValidityRoutine(TwainSource source, DeviceInstance deviceInstance){
		TwainCalibration twain = new TwainCalibration();
		try {
			CalibrationDevice result = twain.calibrate(source, deviceInstance);
			if (result == null){
				return result;
			}
			LIInputDialogCalibration inputDialog = new LIInputDialogCalibration(com.obnozo.labimage.core.calibration.external.Messages.HelperCalibration_0, lookupKeys[11], null);
			if (inputDialog.open() == Window.OK){
				// The dialog's value is parsed as a long number of units for the validity period.
				result.setValidityPeriod(Long.parseLong(inputDialog.getValue()));
				
				// add the forceCalibration Value from inputDialog to the calibration, too
				result.setForceCalibration(inputDialog.isForceCalibration());
				if (flag == 0){
					return result;
				}
			}
		} catch (LIExceptionCalibration e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void showCalibrationHistory(DeviceInstance deviceInstance) {
		// Opens the report dialog with the single-argument constructor, unlike calibrate, which
		// passes true.
		new TwainReportDesignDialog(deviceInstance).open();
	}
	
	/**
	 * Builds a multi-line report: device, instance, serial number and project type, a blank line,
	 * then date, user, light path, pixel depth, resolution, function, value range, R-squared and
	 * the calibration point lists, with additional information last. A null calibration gives an
	 * empty string.
	 */
	@Override
	public String getCalibrationDetails(DeviceInstance deviceInstance, Calibration selectedCalibration) {

		if (selectedCalibration == null) {
			return new String();
		}
		StringBuffer stb = new StringBuffer();
	    String newLine = "\n";
	    // The device name comes from getDevice() when set, otherwise from the EMF container when
	    // that is a Device; if neither holds, no device line is written.
	    if(deviceInstance.getDevice() != null){
	    	stb.append(com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_0).append("").append(" ").append(deviceInstance.getDevice().getName()).append(newLine);
	    } else if (deviceInstance.eContainer() instanceof Device) {
	    	stb.append(com.obnozo.labimage.core.diagram.external.Messages.CreateProjectCommandHandler_4).append(" ").append(((Device)deviceInstance.eContainer()).getName()).append(newLine);
	    }
	    stb.append(com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_1).append("").append(" ").append(deviceInstance.getName()).append(newLine);
	    stb.append(com.obnozo.labimage.core.diagram.external.Messages.SerialNumber).append(" ").append(deviceInstance.getSerialNumber()).append(newLine);
	    
	    LIProjectType projectType = LIProjectTypeRegistry.getInstance().getTypeByName(deviceInstance.getApp());
	    stb.append(com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_2).append("").append(" ").append(projectType.getProjectString()).append(newLine);
	    
	    stb.append(newLine);
	    stb.append(Messages.DeviceMicrotekBio5000Plus_13).append(" ").append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(selectedCalibration.getDate())).append(newLine);
		stb.append(Messages.DeviceMicrotekBio5000Plus_12).append(" ").append(selectedCalibration.getUser()).append(newLine);
		// Starts from the no-input label; if both light flags are true, transmitted overwrites
		// reflected.
		String lightPath = com.obnozo.labimage.core.diagram.external.Messages.ProjectDetailsView_NoInput;
		if (LIHelperBasics.getBooleanValueFromSettingValueBoolean(selectedCalibration.getSettings(), reflectedLight)){
			lightPath = Messages.PreferencePageMicrotekBio5000Plus_5;
		}
		if (LIHelperBasics.getBooleanValueFromSettingValueBoolean(selectedCalibration.getSettings(), transmittedLight)){
			lightPath = Messages.PreferencePageMicrotekBio5000Plus_6;
		}
		stb.append(Messages.PreferencePageMicrotekBio5000Plus_4).append(" ").append(lightPath).append(newLine);

		// Each depth flag that is true writes its own line, so a calibration with several true
		// flags lists several depths.
		if (LIHelperBasics.getBooleanValueFromSettingValueBoolean(selectedCalibration.getSettings(), sixteenBit)){
			stb.append(Messages.PreferencePageMicrotekBio5000Plus_1).append(" ").append(Messages.PreferencePageMicrotekBio5000Plus_2).append(newLine);
		}
		if (LIHelperBasics.getBooleanValueFromSettingValueBoolean(selectedCalibration.getSettings(), eightBit)){
			stb.append(Messages.PreferencePageMicrotekBio5000Plus_1).append(" ").append(Messages.DeviceMicrotekBio5000Plus_21).append(newLine);
		}
		if (LIHelperBasics.getBooleanValueFromSettingValueBoolean(selectedCalibration.getSettings(), twentyFourBit)){
			stb.append(Messages.PreferencePageMicrotekBio5000Plus_1).append(" ").append(Messages.PreferencePageMicrotekBio5000Plus_3).append(newLine);
		}
		stb.append(Messages.PreferencePageMicrotekBio5000Plus_0).append(" ").append(LIHelperBasics.getStringValueFromSettingValueString(selectedCalibration.getSettings(), Bio5000PlusDevice.resolution)).append(" ").append(com.obnozo.labimage.core.helper.external.Messages.Unit_dpi).append(newLine);

		if (selectedCalibration.getFunction() != null){
			String typeOfFunc = LIHelperFunction.getFunction(selectedCalibration.getFunction()).getName();
			String formulaForFunc = LIHelperFunction.getFunction(selectedCalibration.getFunction()).getFormula(null);
			stb.append(com.obnozo.labimage.core.helper.external.Messages.Function).append("").append(" ").append(formulaForFunc).append(" ").append(new StringBuilder().append(typeOfFunc).append("").toString()).append(newLine);
		}
		// Index 0 is the minimum and index 1 the maximum, written as two formatted numbers on the
		// range line.
		double[] minMaxVal = LIHelperCalibration.getCalibrationMinMaxValues(selectedCalibration);
		stb.append(com.obnozo.labimage.core.helper.external.Messages.Range).append("").append(" ").append(LIHelperPlatform.getDecimalFormat().format(minMaxVal[0])).append(" ").append("").append(" ").append(LIHelperPlatform.getDecimalFormat().format(minMaxVal[1])).append(newLine);
		// R-squared is formatted with the pattern in lookupKeys[9] rather than the platform
		// decimal format used for the range.
		stb.append(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainHistory_0).append("").append(" ").append(new DecimalFormat(lookupKeys[9]).format(LIHelperCalibration.calculateRSquared(selectedCalibration))).append(newLine);

		StringBuffer valuesX = new StringBuffer();
		StringBuffer valuesY = new StringBuffer();

		// Values are a flat list of x, y pairs, so the step is 2 and an even count is expected.
		// For example, [10, 0.5, 20, 0.9] gives X "10 20 " and Y "0.5 0.9 "; x goes through the
		// integer format while y is appended as is.
		for(int n = 0;n < selectedCalibration.getValues().size(); n += 2){
			valuesX.append(LIHelperPlatform.getIntegerFormat().format(selectedCalibration.getValues().get(n))).append("").append(" ");
			valuesY.append(selectedCalibration.getValues().get(n + 1)).append("").append(" ");
		}
		stb.append(com.obnozo.labimage.core.helper.external.Messages.X).append(" ").append(valuesX).append(newLine);
		stb.append(com.obnozo.labimage.core.helper.external.Messages.Y).append(" ").append(valuesY).append(newLine);

		String addInfo = LIHelperBasics.getStringValueFromSettingValueString(selectedCalibration.getSettings(), additionalInformation);
		// The additional-information line is written only when the stored text exists and is
		// non-empty, and it gets no trailing newline.
		if (addInfo != null && !addInfo.isEmpty()){
			stb.append(com.obnozo.labimage.core.helper.external.Messages.Additional_Information).append(" ").append(addInfo);
		}


		return stb.toString();
	}

	/**
	 * Returns label and value rows in a TreeMap keyed by fixed display position: 0 source, 1 UI, 2
	 * resolution, 3 pixel depth, 5 reflected, 6 transmitted, 7 frame, 8 to 10 brightness, contrast
	 * and gamma, 11 additional information. Position 4 is never filled. A later setting for the
	 * same position replaces an earlier row.
	 */
	@Override
	public Map<Integer, String[]> getDeviceSettingsWithDescription(List<Setting> settings) {
		TreeMap<Integer, String[]> result = new TreeMap<Integer, String[]>();
		String tmpLeft = null;
		String tmpTop = null;
		String tmpRight = null;
		String tmpBottom = null;
		for(Setting set:settings){

			if (set.getKey().equals(sourceName) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				String source = ((SettingValueString) set.getValue()).getValueString();
				result.put(0, new String[]{Messages.DeviceMicrotekBio5000Plus_5, source});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(showScannerUi) && set.getValue() instanceof SettingValueBoolean){
				// The value cell is one of two message texts, chosen by the stored boolean.
				result.put(1, new String[]{new StringBuilder().append(Messages.PreferencePageMicrotekBio5000Plus_7).append("").toString(), ((SettingValueBoolean) set.getValue()).isValueBoolean() == true ? Messages.DeviceMicrotekBio5000Plus_2 : Messages.DeviceMicrotekBio5000Plus_3});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(frameLeft) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				tmpLeft = ((SettingValueString) set.getValue()).getValueString();
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(frameTop) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				tmpTop = ((SettingValueString) set.getValue()).getValueString();
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(frameRight) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				tmpRight = ((SettingValueString) set.getValue()).getValueString();
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(frameBottom) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				tmpBottom = ((SettingValueString) set.getValue()).getValueString();
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(resolution) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				result.put(2, new String[]{Messages.PreferencePageMicrotekBio5000Plus_0, new StringBuilder().append(((SettingValueString) set.getValue()).getValueString()).append(" ").append(com.obnozo.labimage.core.helper.external.Messages.Unit_dpi).toString()});
				if (flag == 0){
					continue;
				}
			}
			// All three depth options write to position 3 and only when true, so the last true
			// depth in the list decides the row.
			if (set.getKey().equals(twentyFourBit) && set.getValue() instanceof SettingValueBoolean && ((SettingValueBoolean) set.getValue()).isValueBoolean()){
				result.put(3, new String[]{Messages.PreferencePageMicrotekBio5000Plus_1, Messages.PreferencePageMicrotekBio5000Plus_3});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(sixteenBit) && set.getValue() instanceof SettingValueBoolean && ((SettingValueBoolean) set.getValue()).isValueBoolean()){
				result.put(3, new String[]{Messages.PreferencePageMicrotekBio5000Plus_1, Messages.PreferencePageMicrotekBio5000Plus_2});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(eightBit) && set.getValue() instanceof SettingValueBoolean && ((SettingValueBoolean) set.getValue()).isValueBoolean()){
				result.put(3, new String[]{Messages.PreferencePageMicrotekBio5000Plus_1, Messages.DeviceMicrotekBio5000Plus_21});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(reflectedLight) && set.getValue() instanceof SettingValueBoolean && ((SettingValueBoolean) set.getValue()).isValueBoolean()){
				result.put(5, new String[]{Messages.PreferencePageMicrotekBio5000Plus_4, Messages.PreferencePageMicrotekBio5000Plus_5});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(transmittedLight) && set.getValue() instanceof SettingValueBoolean && ((SettingValueBoolean) set.getValue()).isValueBoolean()){
				result.put(6, new String[]{Messages.PreferencePageMicrotekBio5000Plus_4, Messages.PreferencePageMicrotekBio5000Plus_6});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(additionalInformation) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				result.put(11, new String[]{Messages.DeviceMicrotekBio5000Plus_11, ((SettingValueString) set.getValue()).getValueString()});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(brightness) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				result.put(8, new String[]{Messages.DeviceMicrotekBio5000Plus_25, ((SettingValueString) set.getValue()).getValueString()});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(contrast) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				result.put(9, new String[]{Messages.DeviceMicrotekBio5000Plus_26, ((SettingValueString) set.getValue()).getValueString()});
				if (flag == 0){
					continue;
				}
			}
			if (set.getKey().equals(gamma) && set.getValue() instanceof SettingValueString && !((SettingValueString) set.getValue()).getValueString().isEmpty()){
				result.put(10, new String[]{Messages.DeviceMicrotekBio5000Plus_27, ((SettingValueString) set.getValue()).getValueString()});
				continue;
			}
		}
		// The frame row appears only when all four coordinates were found with non-empty values;
		// the pieces are joined with lookupKeys[3].
		if (tmpLeft != null && tmpTop != null && tmpRight != null && tmpBottom != null){
			String separator = lookupKeys[3];
			result.put(7, new String[]{Messages.DeviceMicrotekBio5000Plus_6, new StringBuilder().append(Messages.DeviceMicrotekBio5000Plus_7).append(" ").append(tmpLeft).append(separator).append(Messages.DeviceMicrotekBio5000Plus_8).append(" ").append(tmpTop).append(separator).append(Messages.DeviceMicrotekBio5000Plus_9).append(" ").append(tmpRight).append(separator).append(Messages.DeviceMicrotekBio5000Plus_10).append(" ").append(tmpBottom).toString()});
		}
		return result;
	}

	@Override
	protected int getFeatureId() {
		return 8;
	}

	/* (non-Javadoc)
	 * @see com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice#getImageSourceMessage(com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance, com.obnozo.labimage.core.model.datamodelDevices.ImageSignature)
	 */
	@Override
	public String getImageSourceMessage(DeviceInstance di, ImageSignature signature) {
		// The base class message is passed into the TWAIN helper, which builds the final text from
		// the instance and that message.
		String errors = super.getImageSourceMessage(di, signature);
		return LIHelperDevicesTwain.getImageSourceMessageTwain(di, errors);
	}

	/**
	 * Apply source settings.
	 *
	 * @param source the source
	 * @param instance the instance
	 *
	 * @return true, if successful
	 *
	 * @throws TwainException the twain exception
	 */
	private boolean applySourceSettings(TwainSource source, DeviceInstance instance) throws TwainException{
		// Collects the resolution mismatch text; it is written to the additionalInformation
		// setting only if non-empty.
		String additionalInfo = new String();
		//Synchronize the frame
		TwainSource.Frame frame = source.getFrame();
		// Reads back what the scanner used after acquisition. For each value, an existing setting
		// of the right type is updated in place; otherwise a new setting is appended. A null frame
		// leaves all four coordinate settings untouched.
		if (frame != null) {
			Setting sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, frameLeft);
			if (sett != null && sett.getValue() instanceof SettingValueString){
				((SettingValueString) sett.getValue()).setValueString(decimalFormat.format(frame.left));
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameLeft, decimalFormat.format(frame.left)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameLeft, decimalFormat.format(frame.left)));
			}
			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, frameTop);
			if (sett != null && sett.getValue() instanceof SettingValueString){
				((SettingValueString) sett.getValue()).setValueString(decimalFormat.format(frame.top));
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameTop, decimalFormat.format(frame.top)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameTop, decimalFormat.format(frame.top)));
			}
			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, frameRight);
			if (sett != null && sett.getValue() instanceof SettingValueString){
				((SettingValueString) sett.getValue()).setValueString(decimalFormat.format(frame.right));
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameRight, decimalFormat.format(frame.right)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameRight, decimalFormat.format(frame.right)));
			}
			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, frameBottom);
			if (sett != null && sett.getValue() instanceof SettingValueString){
				((SettingValueString) sett.getValue()).setValueString(decimalFormat.format(frame.bottom));
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameBottom, decimalFormat.format(frame.bottom)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(frameBottom, decimalFormat.format(frame.bottom)));
			}
		}

		//synchronize the resolution
		double resX = source.getActualXResolution();
		double resY = source.getActualYResolution();
		// Equal X and Y resolution is stored rounded to an integer (for example 299.6 becomes
		// "300"). Unequal values leave the resolution setting as it was and record both rounded
		// values in additionalInfo, such as 300 and 600.
		if (resX == resY){
			Setting sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, resolution);
			if (sett != null && sett.getValue() instanceof SettingValueString){
				((SettingValueString) sett.getValue()).setValueString(String.valueOf((int) Math.round(resX)));
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(resolution, String.valueOf((int) Math.round(resX))));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(resolution, String.valueOf((int) Math.round(resX))));
			}
		}else{
			if (!additionalInfo.isEmpty()) additionalInfo += "\n";
			additionalInfo += Messages.DeviceMicrotekBio5000Plus_15 + " " + String.valueOf((int) Math.round(resX)) + "\n" + Messages.DeviceMicrotekBio5000Plus_18 + " " + String.valueOf((int) Math.round(resY));
		}

		//Synchronize the pixel depth
		Setting sett;
		// Only 8, 16 and 24 bits per pixel are accepted, and each sets exactly one depth flag true
		// and the other two false. Any other depth shows a message and returns false, after the
		// frame and resolution have already been written.
		switch (source.getActualBitsPerPixel()) {
		case 16:
			//pixel type
			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, sixteenBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(true);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(sixteenBit, Boolean.valueOf(true)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(sixteenBit, Boolean.valueOf(true)));
			}

			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, eightBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(false);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(eightBit, Boolean.valueOf(false)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(eightBit, Boolean.valueOf(false)));
			}

			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, twentyFourBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(false);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(twentyFourBit, Boolean.valueOf(false)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(twentyFourBit, Boolean.valueOf(false)));
			}
			break;
		case 24:
			//pixel type
			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, sixteenBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(false);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(sixteenBit, Boolean.valueOf(false)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(sixteenBit, Boolean.valueOf(false)));
			}

			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, eightBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(false);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(eightBit, Boolean.valueOf(false)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(eightBit, Boolean.valueOf(false)));
			}

			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, twentyFourBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(true);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(twentyFourBit, Boolean.valueOf(true)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(twentyFourBit, Boolean.valueOf(true)));
			}
			break;
		case 8:
			//pixel type
			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, eightBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(true);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(eightBit, Boolean.valueOf(true)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(eightBit, Boolean.valueOf(true)));
			}

			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, sixteenBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(false);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(sixteenBit, Boolean.valueOf(false)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(sixteenBit, Boolean.valueOf(false)));
			}

			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, twentyFourBit);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(false);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(twentyFourBit, Boolean.valueOf(false)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(twentyFourBit, Boolean.valueOf(false)));
			}
			break;
		default:
			LIHelperPlatform.openMessageInDisplaySync(SWT.ICON_INFORMATION, com.obnozo.labimage.core.diagram.external.Messages.Information, Messages.DeviceMicrotekBio5000Plus_22);
			return false;
		}

		// Without a mismatch, an additionalInformation value stored by an earlier capture stays as
		// it is.
		if (!additionalInfo.isEmpty()){
			sett = LIHelperDevices.getSettingFromDeviceInstance(instance, additionalInformation);
			if (sett != null && sett.getValue() instanceof SettingValueString){
				((SettingValueString) sett.getValue()).setValueString(additionalInfo);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(additionalInformation, additionalInfo));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(additionalInformation, additionalInfo));
			}
		}

		//synchronize the light path (0 = reflective, 1 = transmissive)
		switch (source.getLightPath()) {
		case 0:
			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, reflectedLight);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(true);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(reflectedLight, Boolean.valueOf(true)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(reflectedLight, Boolean.valueOf(true)));
			}

			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, transmittedLight);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(false);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(transmittedLight, Boolean.valueOf(false)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(transmittedLight, Boolean.valueOf(false)));
			}
			break;
		case 1:
			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, reflectedLight);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(false);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(reflectedLight, Boolean.valueOf(false)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(reflectedLight, Boolean.valueOf(false)));
			}

			sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, transmittedLight);
			if (sett != null && sett.getValue() instanceof SettingValueBoolean){
				((SettingValueBoolean) sett.getValue()).setValueBoolean(true);
				if (flag != 0){
					instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(transmittedLight, Boolean.valueOf(true)));
				}
			}else{
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(transmittedLight, Boolean.valueOf(true)));
			}
			break;
		}

		// The scanner's brightness is divided by scaleFactor and rounded; for example, 47.0
		// becomes 4.7 and is stored as "5". Contrast follows the same rule.
		sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, brightness);
		if (sett != null && sett.getValue() instanceof SettingValueString){
			((SettingValueString) sett.getValue()).setValueString(String.valueOf((int) Math.round(source.getBrightness() / scaleFactor)));
			if (flag != 0){
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(brightness, String.valueOf((int) Math.round(source.getBrightness() / scaleFactor))));
			}
		}else{
			instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(brightness, String.valueOf((int) Math.round(source.getBrightness() / scaleFactor))));
		}
		sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, contrast);
		if (sett != null && sett.getValue() instanceof SettingValueString){
			((SettingValueString) sett.getValue()).setValueString(String.valueOf((int) Math.round(source.getContrast() / scaleFactor)));
			if (flag != 0){
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(contrast, String.valueOf((int) Math.round(source.getContrast() / scaleFactor))));
			}
		}else{
			instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(contrast, String.valueOf((int) Math.round(source.getContrast() / scaleFactor))));
		}
		// Gamma is rounded to one decimal: 2.2345 becomes 22.345, rounds to 22 and is stored as
		// "2.2".
		sett =  LIHelperDevices.getSettingFromDeviceInstance(instance, gamma);
		if (sett != null && sett.getValue() instanceof SettingValueString){
			((SettingValueString) sett.getValue()).setValueString(String.valueOf((double) Math.round(source.getGamma() * 10) / 10));
			if (flag != 0){
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(gamma, String.valueOf((double) Math.round(source.getGamma() * 10) / 10)));
			}
		}else{
			instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(gamma, String.valueOf((double) Math.round(source.getGamma() * 10) / 10)));
		}
		return true;
	}

	/**
	 * Find source.
	 *
	 * @param name the name
	 *
	 * @return the twain source
	 */
	private TwainSource findSource(String name){
		// An empty name returns null without querying TWAIN. Otherwise the first listed source
		// whose toString equals the name exactly is returned; a TwainException while listing is
		// printed and also gives null.
		if (!name.isEmpty()){
			try {
				for(TwainSource itSource:TwainManager.listSources()){
					if (itSource.toString().equals(name)){
						return itSource;
					}
				}
			} catch (TwainException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * First decoding step of a stored constant: a constant shorter than two chars gets its first char masked.
	 *
	 * @param encoded the encoded text
	 * @return the chars of the text
	 */
	private static char[] toXorChars(String encoded){
		// toCharArray returns a new array, so the in-place masking here and in xorToString never
		// changes the literal.
		char[] chars = encoded.toCharArray();
		int length;
		// The loop body effectively runs once: any length other than 1 returns the array
		// unchanged, while length 1 makes the loop condition false and falls through to the
		// masking.
		do {
			length = chars.length;
			if (length != 1){
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 58;
		return chars;
	}

	/**
	 * Second decoding step: every char is masked with a key cycling over five values.
	 * 
	 * @param input chars from the first step 
	 * @return result plain text
	 */
	private static String xorToString(char[] input){
		// The mask depends only on the position modulo 5; for example, position 7 gives 7 % 5 = 2,
		// so that char is masked with 113.
		int mask = 0;
		int n = 0;
		while (n < input.length) {
			switch (n % 5) {
			case 0:
				mask = 31;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 113;
				break;
			case 3:
				mask = 11;
				break;
			default:
				mask = 58;
				break;
			}
			input[n] ^= mask;
			n++;
		}
		// intern returns the pooled instance, so equal constants share one String object; the
		// class still compares keys with equals.
		return new String(input).intern();
	}
}
