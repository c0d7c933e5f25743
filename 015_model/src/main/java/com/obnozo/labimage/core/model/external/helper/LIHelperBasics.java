/*
 * Offers longer-named static entry points for reading and writing settings held in a List of
 * Setting. Each method passes its arguments straight to the matching static SettingHelper method
 * and returns that result unchanged. No state is kept between calls, so lookups, typed reads,
 * creation, conversion and stores can be called in any order. Behavior on a missing id or a null
 * list is whatever SettingHelper does.
 */
package com.obnozo.labimage.core.model.external.helper;

import com.obnozo.labimage.core.model.settings.SettingHelper;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;

import java.util.List;
import java.util.Map;

/**
 * This class provides easy access methods to {@link Setting}, {@link SettingValue}, their values and more.
 */
public class LIHelperBasics extends SettingHelper {

	public static int counter;

	/**
	 * Calls {@link SettingHelper}.findSetting().
	 */
	public static Setting getSetting(List<Setting> settings, String id) {
		// Lookup by id is done entirely by SettingHelper.findSetting, and this wrapper adds no
		// check of its own.
		return SettingHelper.findSetting(settings, id);
	}

	/**
	 * Calls {@link SettingHelper}.findSettingValue().
	 */
	public static SettingValue getSettingsValue(List<Setting> settings, String id) {
		return SettingHelper.findSettingValue(settings, id);
	}

	/**
	 * Calls {@link SettingHelper}.findString().
	 */
	public static String getStringValueFromSettingValueString(List<Setting> settings, String id) {
		return SettingHelper.findString(settings, id);
	}

	/**
	 * Calls {@link SettingHelper}.findInt().
	 */
	public static int getIntegerValueFromSettingValueInt(List<Setting> settings, String id) {
		// The int, boolean, long and double getters return primitives, so any fallback for an
		// absent id comes from SettingHelper, not from here.
		return SettingHelper.findInt(settings, id);
	}

	/**
	 * Calls {@link SettingHelper}.findBoolean().
	 */
	public static boolean getBooleanValueFromSettingValueBoolean(List<Setting> settings, String id) {
		return SettingHelper.findBoolean(settings, id);
	}

	/**
	 * Calls {@link SettingHelper}.findLong().
	 */
	public static long getLongValueFromSettingValueLong(List<Setting> settings, String id) {
		return SettingHelper.findLong(settings, id);
	}

	/**
	 * Calls {@link SettingHelper}.findDouble().
	 */
	public static double getDoubleValueFromSettingValueDouble(List<Setting> settings, String id) {
		return SettingHelper.findDouble(settings, id);
	}

	/**
	 * Calls {@link SettingHelper}.createSetting().
	 */
	public static Setting createSettingAndSettingValue(String id, Object defaultValue) {
		// defaultValue is passed on as a plain Object, so SettingHelper.createSetting decides
		// which kind of SettingValue it becomes.
		return SettingHelper.createSetting(id, defaultValue);
	}

	/**
	 * Calls {@link SettingHelper}.valueToString().
	 */
	public static String getSettingsValueAsString(SettingValue v) {
		return SettingHelper.valueToString(v);
	}

	/**
	 * Calls {@link SettingHelper}.putString().
	 */
	public static void storeSettingValueString(List<Setting> settings, String id, String value) {
		// The caller's own list reference is passed on, not a copy made here, so any change
		// putString makes shows up in that list.
		SettingHelper.putString(settings, id, value);

	}

	/**
	 * Calls {@link SettingHelper}.putBoolean().
	 */
	public static void storeSettingValueBoolean(List<Setting> settings, String id, boolean value) {
		SettingHelper.putBoolean(settings, id, value);
	}

	/**
	 * Calls {@link SettingHelper}.toMap().
	 */
	public static Map<String, Object> convertSettingsToKeyValueMap(List<Setting> settings) {
		// The keys and value types in the returned map are decided by SettingHelper.toMap.
		return SettingHelper.toMap(settings);
	}

}
