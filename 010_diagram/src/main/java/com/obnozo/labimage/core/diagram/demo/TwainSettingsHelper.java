package com.obnozo.labimage.core.diagram.demo;

import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIDialogDeviceInstanceCalibrationCheck;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.osgi.util.NLS;
import org.hibernate.Session;

/**
 * Helper for Twain driver settings.
 */
public class TwainSettingsHelper {

	/**
	 * Strings used by this class; they are stored encoded and decoded when the class is loaded.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Decodes a stored string by xoring every character with a position dependent mask.
	 * The first character is always processed.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			chars[i] = (char) (chars[i] ^ mask(i));
			i++;
		}
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 5) {
			case 0:
				return 61;
			case 1:
				return 60;
			case 2:
				return 114;
			case 3:
				return 126;
			default:
				return 22;
		}
	}

	/**
	 * Find a TwainSource by its name.
	 * 
	 * @param	name The name of the TWAIN source as present in the TWAIN source manager
	 * @return
	 * 			The matching TwainSource; <code>null</code> if <code>name</code> is null or empty or no source matches.
	 * @throws TwainException 
	 */
	protected static TwainSource findSourceByName(String name) throws TwainException {
		if(name == null || name.isEmpty())
			return null;
		
		for(TwainSource source:  TwainManager.listSources()){
			if(source.toString().equals(name))
				return source;
		}
		return null;
	}

	/**
	 * Prepares a map that contains all available settings in a appropriated format.
	 * @param	settings All acquisition settings for the twain capable device.
	 * @return
	 * 			Gives back all available settings aligned to the properties view.
	 */
	protected static Map<Integer, String[]> formatSettingRows(List<Setting> settings){
		Map<Integer, String[]> rows = filterNonEmptyRows(settings);
		
		boolean dialogLip = false;
		boolean autoDuring = false;
		boolean brightnessContrastUsed = false;
		boolean gammaUsed = false;

		for(String[] row: rows.values()){
			if(row.length > 2){
				if(row[2].equals(STRINGS[17]))// detect the preview mode
					dialogLip = true;
				else if(row[2].equals(STRINGS[14]))
					dialogLip = false;
				else if(row[2].equals(STRINGS[16])) // detect if the brightness and contrast mode are used
					brightnessContrastUsed = row[1].equals(Messages.Yes);
				else if(row[2].equals(STRINGS[19])) // detect if the brightness and contrast mode are applied automatically
					autoDuring = row[1].equals(Messages.Yes);
				else if(row[2].equals(STRINGS[20])) // detect if the gamma mode is used
					gammaUsed = row[1].equals(Messages.Yes);
			}
		}
		
		if(dialogLip){
			for(String[] row: rows.values()){
				if(row.length > 2){
					if(row[2].equals(STRINGS[19]) && !brightnessContrastUsed){
						row[1] = row[1] + STRINGS[34] + Messages.NOT_APPLIED;
					}else if(row[2].equals(STRINGS[18])){
						if(!brightnessContrastUsed)
							row[1] = row[1] + STRINGS[34] + Messages.NOT_APPLIED;
						else{
							if(autoDuring)
								row[1] = row[1] + STRINGS[34] +Messages.Auto;
						}
					}else if(row[2].equals(STRINGS[15])){
						if(!brightnessContrastUsed)
							row[1] = row[1] + STRINGS[34] + Messages.NOT_APPLIED;
						else{
							if(autoDuring)
								row[1] = row[1] + STRINGS[34] +Messages.Auto;
						}
					}else if(row[2].equals(STRINGS[19])){
						autoDuring = row[1].equals(Messages.Yes);
					}else if(row[2].equals(STRINGS[10])){
						if(!gammaUsed)
							row[1] = row[1] + STRINGS[34] + Messages.NOT_APPLIED;
					}
					
				}
			}
		}
		return rows;
	}
	
	/**
	* creates a map with all non-empty controls for the properties view 
	* and adds for every entry an additional key and value which is used to identify the entire entry.
	* @param settings List of {@link Setting} containing information about the selected values of the settings from the scan device
	* @return
	*  		a {@link Map} with the non-empty controls within the settings for the twain capable device;
	*  		in the map are all settings for a source represented as key-value-pair 
	*  		where the key is an integer which defines the position of the settings entry and value is a String array with the caption in the first position of the array, 
	*  		the value in the second position and an additional identifier in the third position
	*/
	protected static Map<Integer, String[]> filterNonEmptyRows(List<Setting> settings) {
		Map<Integer, String[]> rows = collectSettingRows(settings);

		Iterator<Integer> keyIterator = rows.keySet().iterator();
		while (keyIterator.hasNext()) {
			String[] row = rows.get(keyIterator.next());
			if(row == null || row.length < 2 || row[1] == null || row[1].isEmpty()){
				keyIterator.remove();
			}
		}
		
		return rows;
	}

	/**
	 * Collects a map of all settings. Therefore it iterates 
	 * over the all profile values and check the values for their types and contents
	 * 
	 * @param settings List of {@link Setting} containing information about the selected values of the settings from the scan device.
	 * @return
	 * 		A {@link Map} with all settings for a source.
	 * 		The position of the settings entry defines the integer key of each entry.
	 */
	protected static Map<Integer, String[]> collectSettingRows(List<Setting> settings) {
		// use a TreeMap like a ordered HashMap
		// collect all settings for a source in a map with a integer as key
		// the key defines the position of the settings entry
		Map<Integer, String[]> rows = new TreeMap<Integer, String[]>();

		// variables needed for roi and pixel
		String roiX = null;
		String roiY = null;
		String roiWidth = null;
		String roiHeight = null;
		String pixelUnit = null;

		for (Setting setting : settings) {
			// put HeaderRow-Settings [Source] into Map
			if (setting.getKey().equals(STRINGS[31])) {
				rows.put(0, new String[] { Messages.Device + "", LIHelperBasics.getSettingsValueAsString(setting.getValue()), setting.getKey() });
			}
			
			// put HeaderRow-Settings [Silent Mode] into Map
			if (setting.getKey().equals(STRINGS[32]) && setting.getValue() instanceof SettingValueBoolean) {
				rows.put(1, new String[] { Messages.Silent_Mode + "", ((SettingValueBoolean) setting.getValue()).isValueBoolean() ? Messages.Yes : Messages.No, setting.getKey() });
			}

			// put HeaderRow-Settings [Show Dialog -> LIP used] into Map
			if (setting.getKey().equals(STRINGS[17]) && setting.getValue() instanceof SettingValueBoolean) {
				if (((SettingValueBoolean) setting.getValue()).isValueBoolean())
					rows.put(2, new String[] { Messages.Preview_Mode, Messages.Dialog_Lip, setting.getKey() });
			}

			// put HeaderRow-Settings [Show Dialog -> driver used] into Map
			if (setting.getKey().equals(STRINGS[14]) && setting.getValue() instanceof SettingValueBoolean) {
				if (((SettingValueBoolean) setting.getValue()).isValueBoolean())
					rows.put(2, new String[] { Messages.Preview_Mode, Messages.Dialog_Driver, setting.getKey() });
			}
			
			// find roi & pixel type settings
			if (setting.getKey().equals(STRINGS[7]))
				roiX = LIHelperBasics.getSettingsValueAsString(setting.getValue());
			if (setting.getKey().equals(STRINGS[9]))
				roiY = LIHelperBasics.getSettingsValueAsString(setting.getValue());
			if (setting.getKey().equals(STRINGS[8]))
				roiWidth = LIHelperBasics.getSettingsValueAsString(setting.getValue());
			if (setting.getKey().equals(STRINGS[6]))
				roiHeight = LIHelperBasics.getSettingsValueAsString(setting.getValue());
			if (setting.getKey().equals(STRINGS[0]))
				pixelUnit = unitLabelFromKey(LIHelperBasics.getSettingsValueAsString(setting.getValue()));

			// put resolution
			if (setting.getKey().equals(STRINGS[12]))
				rows.put(3, new String[] {Messages.Resolution, LIHelperBasics.getSettingsValueAsString(setting.getValue()) + " " + Messages.Unit_dpi, setting.getKey() } );

			// put ExposureTime in seconds
			if (setting.getKey().equals(STRINGS[29]))
				rows.put(4, new String[] { Messages.ExposureTime + "", LIHelperBasics.getSettingsValueAsString(setting.getValue()) + " " + Messages.Unit_seconds, setting.getKey() });
			
			// put ColorMode
			if (setting.getKey().equals(STRINGS[13]) && setting.getValue() instanceof SettingValueBoolean) {
				if (((SettingValueBoolean) setting.getValue()).isValueBoolean())
					rows.put(5, new String[] { Messages.Color_Mode, Messages.Color_24bit, setting.getKey() });
			}
			
			if (setting.getKey().equals(STRINGS[11]) && setting.getValue() instanceof SettingValueBoolean){
				if (((SettingValueBoolean) setting.getValue()).isValueBoolean())
					rows.put(5, new String[] { Messages.Color_Mode, Messages.GrayScale_16bit, setting.getKey() });
			}
			
			if(setting.getKey().equals(STRINGS[23]) && setting.getValue() instanceof SettingValueBoolean){
				if(((SettingValueBoolean) setting.getValue()).isValueBoolean())
					rows.put(5, new String[] { Messages.Color_Mode, Messages.GrayScale_8bit, setting.getKey() });
			}
			
			// put LightPath
			if (setting.getKey().equals(STRINGS[22]) && setting.getValue() instanceof SettingValueBoolean) {
				if (((SettingValueBoolean) setting.getValue()).isValueBoolean())
					rows.put(6, new String[] { Messages.Light_Path, Messages.Reflective, setting.getKey() });
			}
			if (setting.getKey().equals(STRINGS[21]) && setting.getValue() instanceof SettingValueBoolean) {
				if (((SettingValueBoolean) setting.getValue()).isValueBoolean())
					rows.put(6, new String[] { Messages.Light_Path, Messages.Transmissive, setting.getKey() });
			}
			
			// Autoconfig Mode
			if (setting.getKey().equals(STRINGS[16]) && setting.getValue() instanceof SettingValueBoolean) {
				rows.put(9,new String[] { Messages.Brightness_Contrast_Use + "", ((SettingValueBoolean) setting.getValue()).isValueBoolean() ? Messages.Yes : Messages.No,  setting.getKey() });
			}
			if (setting.getKey().equals(STRINGS[19]) && setting.getValue() instanceof SettingValueBoolean) {
				rows.put(10,new String[] { Messages.Auto + "", ((SettingValueBoolean) setting.getValue()).isValueBoolean() ? Messages.Yes : Messages.No,  setting.getKey() });
			}
			if (setting.getKey().equals(STRINGS[18])) {
				rows.put(11,new String[] { Messages.Brightness, LIHelperBasics.getSettingsValueAsString(setting.getValue()), setting.getKey() });
			}
			if (setting.getKey().equals(STRINGS[15])){
				rows.put(12,new String[] { Messages.Contrast, LIHelperBasics.getSettingsValueAsString(setting.getValue()), setting.getKey()  });
			}

			// Gamma Mode
			if (setting.getKey().equals(STRINGS[20]) && setting.getValue() instanceof SettingValueBoolean) {
				rows.put(13, new String[]{ Messages.Gamma_Use + "", ((SettingValueBoolean) setting.getValue()).isValueBoolean() ? Messages.Yes : Messages.No, setting.getKey() });
			}
			if (setting.getKey().equals(STRINGS[10])) {
				rows.put(14, new String[] { Messages.Gamma, LIHelperBasics.getSettingsValueAsString(setting.getValue()), setting.getKey() });
			}
			
			// additional information
			if(setting.getKey().equals(STRINGS[28])){
				rows.put(15, new String[] { Messages.Additional_Information, LIHelperBasics.getSettingsValueAsString(setting.getValue()), setting.getKey() });
			}
		}
		
		// if map contains roi-details put roi value as string into map
		if (roiX != null && !roiX.isEmpty() && roiY != null && !roiY.isEmpty() && roiWidth != null && !roiWidth.isEmpty() && roiHeight != null && !roiHeight.isEmpty()){
			String delimiter = STRINGS[33];
			rows.put(7, new String[] { Messages.Roi + "", (Messages.X + " " + roiX + delimiter + Messages.Y + " " + roiY + delimiter + Messages.Width + " " + roiWidth + delimiter + Messages.Height + " " + roiHeight), STRINGS[30] });
			rows.put(8, new String[] { Messages.Unit + "", pixelUnit });
		}

		return rows;
	}
	
	/**
	 * Builds the values for the specified labels.
	 * 
	 * @return
	 * 		Returns a map that contains the label for each key.
	 * 		This is used to transform the label to a local specific label.
	 */
	private static Map<String, String> buildValueLabels(){
		Map<String, String> valueLabels = new HashMap<String, String>();
		
		valueLabels.put(STRINGS[13], Messages.Color_24bit);
		valueLabels.put(STRINGS[11], Messages.GrayScale_16bit);
		valueLabels.put(STRINGS[23], Messages.GrayScale_8bit);
		
		valueLabels.put(STRINGS[22], Messages.Reflective);
		valueLabels.put(STRINGS[21], Messages.Transmissive);
		
		valueLabels.put(STRINGS[17], Messages.Dialog_Lip);
		valueLabels.put(STRINGS[14], Messages.Dialog_Driver);
		
		return valueLabels;
	}
	
	/**
	 * Get all setting labels.
	 * 
	 * @return
	 * 		Returns a map with all setting labels.
	 * 		The key is the position of the entry.
	 * 		The value is a array with two entries: the setting key and the setting label.
	 */
	private static Map<Integer, String[]> buildSettingLabels(){
		Map<Integer, String[]> settingKeys = new TreeMap<Integer, String[]>();
		
		settingKeys.put(0, new String[] { STRINGS[17], Messages.Preview_Mode });
		settingKeys.put(1, new String[] { STRINGS[14], Messages.Preview_Mode });
		settingKeys.put(2, new String[] { STRINGS[12], Messages.Resolution });
		
		settingKeys.put(3, new String[] { STRINGS[13], Messages.Color_Mode });
		settingKeys.put(4, new String[] { STRINGS[11], Messages.Color_Mode });
		settingKeys.put(5, new String[] { STRINGS[23], Messages.Color_Mode });
		
		settingKeys.put(6, new String[] { STRINGS[22], Messages.Light_Path });
		settingKeys.put(7, new String[] { STRINGS[21], Messages.Light_Path });
		
		settingKeys.put(8, new String[] { STRINGS[16], Messages.Brightness_Contrast_Use });
		settingKeys.put(9, new String[] { STRINGS[19], Messages.Auto });
		settingKeys.put(10, new String[] { STRINGS[18], Messages.Brightness });
		settingKeys.put(11, new String[] { STRINGS[15], Messages.Contrast });
		
		settingKeys.put(12, new String[] { STRINGS[20], Messages.Gamma_Use });
		settingKeys.put(13, new String[] { STRINGS[10], Messages.Gamma });
		
		return settingKeys;
	}
	
	/**
	 * Shows the dialog if calibration changed for the given instance of scan device.
	 * 
	 * @param instance
	 * 		Instance of scan device.
	 * @return
	 * 		the result from the dialog
	 */
	protected static int showCalibrationCheck(DeviceInstance instance) {
		Map<Integer, String[]> settingKeys = buildSettingLabels();
		Map<String, String> valueLabels = buildValueLabels();

		return showCalibrationDifferences(instance, settingKeys, valueLabels);
	}

	/**
	 * Shows the dialog if calibration changed for the given instance of scan device.
	 * 
	 * @param instance
	 * 		Instance of scan device.
	 * @param settingKeys
	 * 		List of settings keys.
	 * @param valueLabels 
	 * 		Labels of the boolean setting values.
	 * @return
	 * 		the result from the dialog
	 */
	protected static int showCalibrationDifferences(DeviceInstance instance, Map<Integer, String[]> settingKeys, Map<String, String> valueLabels){
		int result = 0;
		
		List<String[]> differentSettings = new ArrayList<String[]>();
		boolean calibrationChanged = false;

		if(instance.getCurrentCalibration() != null){
			Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[1]).createSession();
			try{
				Calibration calibration = instance.getCurrentCalibration();
				session.update(calibration);

				Map<String, String> settingLabels = new HashMap<String, String>();
				for(String[] entry:settingKeys.values()){
					settingLabels.put(entry[0], entry[1]);
				}
				
				for(int i:settingKeys.keySet()){
					String[] entry = settingKeys.get(i);
					String settingKey = entry[0];
					String displayName = entry[1];
					
					SettingValue currentCalibrationSetting = LIHelperBasics.getSettingsValue(instance.getSettings(), settingKey);
					SettingValue calibrationSetting = LIHelperBasics.getSettingsValue(calibration.getSettings(), settingKey);
					
					String currentCalibrationValue = LIHelperBasics.getSettingsValueAsString(currentCalibrationSetting);
					String calibrationValue = LIHelperBasics.getSettingsValueAsString(calibrationSetting);
					
					if(!currentCalibrationValue.equals(calibrationValue))
						calibrationChanged = true;
					
					//if the value is not a boolean value then show the difference and continue the next loop
					String[] differentSetting = null;
					if(!valueLabels.keySet().contains(settingKey)){
						differentSetting = new String[3];
						differentSetting[0] = displayName;
						
						if(currentCalibrationValue.equals(STRINGS[4]))
							differentSetting[1] = Messages.Yes;
						else if(currentCalibrationValue.equals(STRINGS[2]))
							differentSetting[1] = Messages.No;
						else{
							if(currentCalibrationValue.isEmpty())
								differentSetting[1] = "";
							else
								differentSetting[1] = currentCalibrationValue;
						}

						if(calibrationValue.equals(STRINGS[4]))
							differentSetting[2] = Messages.Yes;
						else if(calibrationValue.equals(STRINGS[2]))
							differentSetting[2] = Messages.No;
						else{
							if(calibrationValue.isEmpty())
								differentSetting[2] = "";
							else
								differentSetting[2] = calibrationValue;
						}
						
						differentSettings.add(differentSetting);
						
						continue;
					}
					
					// only show true boolean values
					if(Boolean.parseBoolean(currentCalibrationValue)){
						differentSetting = new String[3];
						differentSetting[0] = displayName;
						differentSetting[1] = valueLabels.get(settingKey);
						differentSetting[2] = findEnabledLabel(calibration.getSettings(), valueLabels, settingLabels, differentSetting[0]);
						
						differentSettings.add(differentSetting);
					}
				}

			}finally{
				if(session != null)
					session.close();
			}
			
			//if calibration object differs then show history dialog
			if(calibrationChanged){
				//store the differences at the instance
				instance.getSettings().add(LIHelperBasics.createSettingAndSettingValue(STRINGS[3], differentSettings));

				//open dialog
				result = new LIDialogDeviceInstanceCalibrationCheck(differentSettings, instance).open();
			}
		}
		
		return result;
	}
	
	/**
	 * Finds the displayed value that is active.
	 * 
	 * @param settings
	 * 		List of settings.
	 * @param valueLabels
	 * 		List of value labels.
	 * @param settingLabels
	 * 		List of settings labels.
	 * @param displayName
	 * 		Name that should be displayed.
	 * @return
	 * 		Returns a string to display
	 */
	private static String findEnabledLabel(List<Setting> settings, Map<String, String> valueLabels, Map<String, String> settingLabels, String displayName){
		String enabledLabel = new String();
		Iterator<String> iterator = valueLabels.keySet().iterator();

		 while(iterator.hasNext()){
			 String settingKey = iterator.next();
			 String labelKey = settingLabels.get(settingKey);
			 if(labelKey.equals(displayName)){
				if(LIHelperBasics.getBooleanValueFromSettingValueBoolean(settings, settingKey)){
					enabledLabel = valueLabels.get(settingKey);
					break;
				}
			}
		}
		
		return enabledLabel;
	}

    /**
     * Set the color mode.
     * 
     * @param instance
     * 		The current scan device.
     * @param bitsPerPixel
     * 		The color depth.
	 * @return
	 * 		<code>true</code> if the color depth is supported and was stored.
     */
	protected static boolean setColorMode(DeviceInstance instance, int bitsPerPixel) {
		switch(bitsPerPixel){
			case 8:
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[23], true);
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[11], false);
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[13], false);
				return true;
			case 16:
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[23], false);
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[11], true);
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[13], false);
				return true;
			case 24:
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[23], false);
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[11], false);
				LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[13], true);
				return true;
		}
		
		LIHelperPlatform.openMessageInDisplaySync(4, Messages.Warning, com.obnozo.labimage.core.diagram.external.Messages.HelperDevicesTwain_ColorMode_unsupported);
		
		return false;
    }
    
	
	/**
	 * For every Resolution an settings class value pair is created.
	 * 
	 * @param instance
	 * 		The current instance of the DeviceInstance.
	 * @param xResolution
	 *      The horizontal resolution.
     * @param yResolution
   	 *      The vertical resolution.
	 */
	protected static void storeResolution2(DeviceInstance instance, double xResolution, double yResolution){
		String resolutionMode = new String();
		
		if(xResolution == yResolution){
			LIHelperBasics.storeSettingValueString(instance.getSettings(), STRINGS[12], String.valueOf((int) Math.round(xResolution)));
		}else{
			if(!resolutionMode.isEmpty())
				resolutionMode += "\n";
			resolutionMode += Messages.Resolution_X + " " + String.valueOf((int) Math.round(xResolution)); 
			resolutionMode += "\n"; 
			resolutionMode += Messages.Resolution_Y + " " + String.valueOf((int) Math.round(yResolution));
		}
		
		// only store the additional information if it is not empty
		if(!resolutionMode.isEmpty())
			LIHelperBasics.storeSettingValueString(instance.getSettings(), STRINGS[28], resolutionMode);
	}
	
	/**
	 * For every LightPath an settings class value pair is created.
	 * 
	 * @param instance
	 * 		The current instance of the DeviceInstance.
	 * @param lightPath
	 * 		The current lightPath which should be set.
	 */
	protected static void setLightPath(DeviceInstance instance, int lightPath) {
    	switch(lightPath){
	    	case 0:
	    		LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[22], true);
	    		LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[21], false);
	    		break;
	    	case 1:
	    		LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[22], false);
	    		LIHelperBasics.storeSettingValueBoolean(instance.getSettings(), STRINGS[21], true);
	    		break;
    	}
    }

	/**
	 * Store the roi of the device; additionally the unit of the roi is stored if the device provides it. 
	 * 
	 * @param instance
	 * 		The DeviceInstance.
	 * @param frame
	 * 		The frame which was used.
	 * @param deviceCapabilities
	 * 		All possible capabilities for the given device.
	 */
	protected static void storeRoiSettings(DeviceInstance instance, TwainSource.Frame frame, Map<String, Object> deviceCapabilities) {
		String roiX = new String();
		String roiY = new String();
		String roiWidth = new String();
		String roiHeight = new String();
		
		if(TwainSettingsHelper.hasRoiSettings(deviceCapabilities) && frame != null){
			double factor = 1.0;
			if(TwainSettingsHelper.getUnitIndex(deviceCapabilities) == 1) // the unit with index 1 is scaled by ten
				factor = 1.0f/0.1f;
			
			DecimalFormat f =  LIHelperPlatform.getDecimalFormat();
			
			//get roi
			roiX =  f.format(frame.left*factor);
			roiY =  f.format(frame.top*factor);
			roiWidth =  f.format((frame.right - frame.left)*factor);
			roiHeight =  f.format((frame.bottom - frame.top)*factor);
			
			if(deviceCapabilities.containsKey(STRINGS[0]) && deviceCapabilities.get(STRINGS[0]) instanceof String)
				LIHelperBasics.storeSettingValueString(instance.getSettings(), STRINGS[0], (String)deviceCapabilities.get(STRINGS[0]));
		}
		
		LIHelperBasics.storeSettingValueString(instance.getSettings(), STRINGS[7], roiX);
		LIHelperBasics.storeSettingValueString(instance.getSettings(), STRINGS[9], roiY);
		LIHelperBasics.storeSettingValueString(instance.getSettings(), STRINGS[8], roiWidth);
		LIHelperBasics.storeSettingValueString(instance.getSettings(), STRINGS[6], roiHeight);
	}

	/**
	 * Builds a report of the given {@link Calibration} including the r square value and returns it as String.
	 * 
	 * @param instance
	 * 		The device instance.
	 * @param calibration
	 * 		{@link Calibration} calculation is made on.
	 * @return
	 *      A String filled with all the calibration and additional information.
	 */
	protected static String buildCalibrationReport(DeviceInstance instance, Calibration calibration){
			
		java.lang.StringBuffer calibrationReport = new java.lang.StringBuffer();
		
		if(instance.getDevice() != null)
			calibrationReport.append(Messages.Device + "" + " " + instance.getDevice().getName()).append("\n");
		
		calibrationReport.append(com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_1 + "" + " " + instance.getName()).append("\n");
		
		LIProjectType type = LIProjectTypeRegistry.getInstance().getTypeByName(instance.getApp());
		calibrationReport.append(com.obnozo.labimage.core.diagram.external.Messages.PreferencePageDevices_2 + "" + " " + type.getProjectString()).append("\n");
		
		calibrationReport.append(com.obnozo.labimage.core.diagram.external.Messages.SerialNumber + " " + instance.getSerialNumber()).append("\n");
		
		calibrationReport.append(com.obnozo.labimage.core.diagram.external.Messages.DialogDevicesInstanceSettings_6 + " " + instance.getDescription()).append("\n").append("\n");
		
		String timePattern = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(calibration.getDate());
		
		calibrationReport.append(Messages.Date + "" + " " + timePattern).append("\n");
		
		calibrationReport.append(Messages.User + " " + calibration.getUser()).append("\n");
		
		// show the path that was used and color mode
		String reflectionPath = com.obnozo.labimage.core.diagram.external.Messages.ProjectDetailsView_NoInput;
		
		if(LIHelperBasics.getBooleanValueFromSettingValueBoolean(calibration.getSettings(), STRINGS[22]))
			reflectionPath = Messages.Reflective;

		if(LIHelperBasics.getBooleanValueFromSettingValueBoolean(calibration.getSettings(), STRINGS[21]))
			reflectionPath = Messages.Transmissive;

		calibrationReport.append(Messages.Light_Path + " " + reflectionPath).append("\n");
		
		if(LIHelperBasics.getBooleanValueFromSettingValueBoolean(calibration.getSettings(), STRINGS[11]))
			calibrationReport.append(Messages.Color_Mode + " " + Messages.GrayScale_16bit).append("\n");
		
		if(LIHelperBasics.getBooleanValueFromSettingValueBoolean(calibration.getSettings(), STRINGS[23]))
			calibrationReport.append(Messages.Color_Mode + " " + Messages.GrayScale_8bit).append("\n");
			
		if(LIHelperBasics.getBooleanValueFromSettingValueBoolean(calibration.getSettings(), STRINGS[13]))
			calibrationReport.append(Messages.Color_Mode + " " + Messages.Color_24bit).append("\n");
		
		// show the resolution
		calibrationReport.append(Messages.Resolution + " " + LIHelperBasics.getStringValueFromSettingValueString(calibration.getSettings(), STRINGS[12]) + " " + Messages.Unit_dpi).append("\n");
		
		//if calibration has function also show it
		if(calibration.getFunction() != null){
			String equationNumber = LIHelperFunction.getFunction(calibration.getFunction()).getName();
			String equation = LIHelperFunction.getFunction(calibration.getFunction()).getFormula(null);
			
			calibrationReport.append(Messages.Function + "" + " " + equation + " " + "" + equationNumber + "" + "").append("\n");
		}
		
		double[] range = LIHelperCalibration.getCalibrationMinMaxValues(calibration);
		
		// show the range of the calibration curve
		calibrationReport.append(Messages.Range + "" + " " + LIHelperPlatform.getDecimalFormat().format(range[0]) + " " + "" + " " + LIHelperPlatform.getDecimalFormat().format(range[1])).append("\n");
		
		// get DecimalFormat for the values which should be displayed as text
		DecimalFormat progressFormat = new DecimalFormat(STRINGS[26]);

		// R square value for the curve
		calibrationReport.append(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainHistory_0 + "" + " " + progressFormat.format(LIHelperCalibration.calculateRSquared(calibration))).append("\n");
		
		StringBuffer xValues = new StringBuffer();
		StringBuffer yValues = new StringBuffer();
		
		//Values must be in the order x,y,x,y.....
		for(int i = 0; i < calibration.getValues().size(); i++){
			xValues.append(LIHelperPlatform.getIntegerFormat().format(calibration.getValues().get(i))+"" + " ");
			//Move to next value
			//x + 1 since next value is y
			i++;
			yValues.append(calibration.getValues().get(i)+"" + " ");
		}
		// X values of the given calibration curve
		calibrationReport.append(Messages.X + " " + xValues).append("\n");
		
		// Y values of the given calibration curve
		calibrationReport.append(Messages.Y + " " + yValues).append("\n");
		
		// display additional information
		String additionalInformation = LIHelperBasics.getStringValueFromSettingValueString(calibration.getSettings(), STRINGS[27]);

		if(additionalInformation != null && !additionalInformation.isEmpty())
			calibrationReport.append(Messages.Additional_Information + " ").append(additionalInformation);
		
		return calibrationReport.toString();
	}

	/**
	 * Gets the index of the unit of the device.
	 * 
	 * @param deviceCapabilities
	 * 		The specific settings of the device.
	 * 
	 * @return
	 * 		The absolute index of the unit; <code>-1</code> if unit was not found. 
	 */
	protected static int getUnitIndex(Map<String, Object> deviceCapabilities){
		if(deviceCapabilities.containsKey(STRINGS[0]) && deviceCapabilities.get(STRINGS[0]) instanceof String){
			return unitIndexFromKey((String)deviceCapabilities.get(STRINGS[0]));
		}
		return -1;
	}

	/**
	 * Tries to find a index by a given unit key.
	 * @param key
	 * 		The unit key which is searched.
	 * @return
	 * 		The unit index if found; <code>-1</code> if unit was not found. 
	 */
	protected static int unitIndexFromKey(String key) {
		if(key.equals(STRINGS[24]))
			return 1;
		if(key.equals(STRINGS[25]))
			return 0;
		return -1;
	}
	
	/**
	 * Gets the label of the unit of the device.
	 * 
	 * @param deviceCapabilities
	 * 		The specific settings of the device.
	 * 
	 * @return
	 * 		The label of the unit; an empty string if unit was not found. 
	 */
	protected static String getUnitLabel(Map<String, Object> deviceCapabilities){
		if(deviceCapabilities.containsKey(STRINGS[0]) && deviceCapabilities.get(STRINGS[0]) instanceof String)
			return unitLabelFromKey((String)deviceCapabilities.get(STRINGS[0]));
		
		return new String();
	}
	
	/**
	 * Tries to find a label by a given unit key.
	 * @param key
	 * 		The unit key which is searched.
	 * @return
	 * 		The unit label if found; an empty string if unit was not found. 
	 */
	protected static String unitLabelFromKey(String key) {
		if(key.equals(STRINGS[24]))
			return Messages.Unit_millimeter;
		if(key.equals(STRINGS[25]))
			return Messages.Unit_inch;
		return new String();
	}

	/**
	 * Checks if roi setting are possible as parameter 
	 * @param deviceCapabilities
	 * 		The specific settings of the device.
	 * @return
	 * 		Returns if all roi values are available.  
	 */
	protected static boolean hasRoiSettings(Map<String, Object> deviceCapabilities) {
		//check if all relevant values are available
		if(deviceCapabilities.containsKey(STRINGS[7]) && deviceCapabilities.get(STRINGS[7]) instanceof String && !((String)deviceCapabilities.get(STRINGS[7])).isEmpty()
				&& deviceCapabilities.containsKey(STRINGS[9]) && deviceCapabilities.get(STRINGS[9]) instanceof String && !((String)deviceCapabilities.get(STRINGS[9])).isEmpty()
				&& deviceCapabilities.containsKey(STRINGS[8]) && deviceCapabilities.get(STRINGS[8]) instanceof String && !((String)deviceCapabilities.get(STRINGS[8])).isEmpty()
				&& deviceCapabilities.containsKey(STRINGS[6]) && deviceCapabilities.get(STRINGS[6]) instanceof String && !((String)deviceCapabilities.get(STRINGS[6])).isEmpty()
				){
			return true;
		}
		
		return false;
	}

	/**
	 * Parse the stored roi values to a rectangle.
	 * @param deviceCapabilities
	 * 		The specific settings of the device.
	 * @param ppi
	 * 		The current resolution.
	 * @return
	 * 		return A rectangle in pixels.
	 */
	protected static Rectangle toRectangle(Map<String, Object> deviceCapabilities, double ppi) {
		double unitFactor = 1.0f;
		String unit = new String();
		if(deviceCapabilities.containsKey(STRINGS[0]) && deviceCapabilities.get(STRINGS[0]) instanceof String){
			unit = (String)deviceCapabilities.get(STRINGS[0]);
			if(unit.equals(STRINGS[24]))
				//millimetres: 25.4 mm per inch
				unitFactor = 1.0f/ppi*25.4;
			else if(unit.equals(STRINGS[25]))
				unitFactor = 1.0f/ppi;
		}
		
		//get roi values
		double[] roi = parseRoiValues(deviceCapabilities);
		
		if(roi[0] >= 0.0f && roi[1] >= 0.0f && roi[2] > 0.0f && roi[3] > 0.0f)
			return new Rectangle((int) Math.round(roi[0]/unitFactor), (int) Math.round(roi[1]/unitFactor), (int) Math.round(roi[2]/unitFactor), (int) Math.round(roi[3]/unitFactor));
		return null;
	}

	/**
	 * Parse the stored roi Values and give back the x value the y value the with and last the height.
	 * @param deviceCapabilities
	 *      The specific settings of the device.
	 * @return
	 * 		Give the roi values as double.    
	 */
	protected static double[] parseRoiValues(Map<String, Object> deviceCapabilities) {
		double roiX = -1f;
		double roiY = -1f;
		double roiWidth = -1f;
		double roiHeight = -1f;
		
		DecimalFormat f = LIHelperPlatform.getDecimalFormat();
		
		try {
			if(deviceCapabilities.containsKey(STRINGS[7]) && deviceCapabilities.get(STRINGS[7]) instanceof String && !((String)deviceCapabilities.get(STRINGS[7])).isEmpty())
				roiX = f.parse((String)deviceCapabilities.get(STRINGS[7])).doubleValue();
		
			if(deviceCapabilities.containsKey(STRINGS[9]) && deviceCapabilities.get(STRINGS[9]) instanceof String && !((String)deviceCapabilities.get(STRINGS[9])).isEmpty())
				roiY = f.parse((String)deviceCapabilities.get(STRINGS[9])).doubleValue();
			
			if(deviceCapabilities.containsKey(STRINGS[8]) && deviceCapabilities.get(STRINGS[8]) instanceof String && !((String)deviceCapabilities.get(STRINGS[8])).isEmpty())
				roiWidth = f.parse((String)deviceCapabilities.get(STRINGS[8])).doubleValue();
			
			if(deviceCapabilities.containsKey(STRINGS[6]) && deviceCapabilities.get(STRINGS[6]) instanceof String && !((String)deviceCapabilities.get(STRINGS[6])).isEmpty())
				roiHeight = f.parse((String)deviceCapabilities.get(STRINGS[6])).doubleValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		double[] result = new double[4]; 
		result[0] = roiX;
		result[1] = roiY;
		result[2] = roiWidth;
		result[3] = roiHeight;
		
		return result;
	}

	/**
	 * Parse the Values of the current calibration to a double value.
	 * @param sb
	 * 		Containing the current calibration values. 
	 * @return
	 * 		Double values contain the calibration values calculated from {@link StringBuffer}
	 */
	protected static double[] parseCalibrationValues(StringBuffer sb){
		List<Double> values = new ArrayList<Double>();
        for(String line : sb.toString().split("\n")){
        	if(line.startsWith(STRINGS[5])){
        		String tmp[] = line.split("");
        		values.add(Double.parseDouble(tmp[1]));
        	}
        }
        
        double[] result = new double[values.size()];
        for(int i = 0; i < result.length; i++)
        	result[i] = values.get(i);
        
        return result;
	}

	/**
	 * Appends the calibration state of the given instance to the phrase.
	 * 
	 * If the instance belongs to an image, the validity at the creation time of the image is shown,
	 * otherwise the current validity.
	 */
	protected static String buildCalibrationStatus(DeviceInstance currentInstance, String phrase){
		
        if(currentInstance.getCurrentCalibration() == null){
        	phrase = phrase + "" + " " + "" + com.obnozo.labimage.core.calibration.external.Messages.Calibrated_NOT + "";
        	return phrase;
        }
        
        String status = phrase + "" + "\n";
		
		// in case the image container is current detector/device, the calibration will be shown based on the date and time when the image was created 
		if(currentInstance.eContainer() instanceof ExtendedImage){
			if(LIHelperCalibration.wasCalibrationValid((CalibrationDevice) currentInstance.getCurrentCalibration(), ((ExtendedImage)currentInstance.eContainer()).getCreateDate().getTime()))
				status = status + "" + com.obnozo.labimage.core.calibration.external.Messages.Calibrated;
			else
				status = status + "" + com.obnozo.labimage.core.calibration.external.Messages.Calibration_NOT_Valid;
		}
		else{
			if(LIHelperCalibration.isCalibrationValid((CalibrationDevice) currentInstance.getCurrentCalibration()))
				status = status + "" + com.obnozo.labimage.core.calibration.external.Messages.Calibrated;
			else
				status = status + "" + com.obnozo.labimage.core.calibration.external.Messages.Calibration_NOT_Valid;
		}
		
		phrase = status + "" + " " + NLS.bind(Messages.VALID_TO, LIHelperCalibration.getCalibrationValidityExpirationDate((CalibrationDevice) currentInstance.getCurrentCalibration())) + "";
        
       return phrase;
	}
	
}
