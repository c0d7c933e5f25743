package com.obnozo.labimage.bt.helper.external;

import com.obnozo.labimage.bt.helper.ManufacturerPreferences;

/**
 * The Class LIHelperBtPreferences can be used by plug-ins / RCP applications in order to use required
 * preferences and their values.
 */
public class LIHelperBtPreferences extends ManufacturerPreferences {
	
	
	/**
	 * Loads long type preference, requires internal preference identifier.
	 * 
	 * @param preferenceData preference identifier
	 * 
	 * @return the long value for given identifier
	 */
	public static long getLong(String preferenceData) {
		return ManufacturerPreferences.getLongPreference(preferenceData);
	}
	
	
	/**
	 * Loads int type preference, requires internal preference identifier.
	 * 
	 * @param preferenceData preference identifier
	 * 
	 * @return the int value for given identifier
	 */
	public static int getInt(String preferenceData) {
		return ManufacturerPreferences.getIntPreference(preferenceData);
	}
	
	/**
	 * Loads double type preference, requires internal preference identifier.
	 * 
	 * @param preferenceData preference identifier
	 * 
	 * @return the double value for given identifier
	 */
	public static double getDouble(String preferenceData) {
		return ManufacturerPreferences.getDoublePreference(preferenceData);
	}
	
	/**
	 * Loads float type preference, requires internal preference identifier.
	 * 
	 * @param preferenceData preference identifier
	 * 
	 * @return the float value for given identifier
	 */
	public static float getFloat(String preferenceData) {
		return ManufacturerPreferences.getFloatPreference(preferenceData);
	}
	
	/**
	 * Loads String type preference, requires internal preference identifier.
	 * 
	 * @param preferenceData preference identifier
	 * 
	 * @return the String value for given identifier
	 */
	public static String getString(String preferenceData) {
		return ManufacturerPreferences.getStringPreference(preferenceData);
	}
	
	/**
	 * Loads boolean type preference, requires internal preference identifier.
	 * 
	 * @param preferenceData preference identifier
	 * 
	 * @return the boolean value for given identifier
	 */
	public static boolean getBoolean(String preferenceData) {
		return ManufacturerPreferences.getBooleanPreference(preferenceData);
	}
}
