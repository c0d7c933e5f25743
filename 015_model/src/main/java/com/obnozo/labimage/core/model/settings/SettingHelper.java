package com.obnozo.labimage.core.model.settings;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueObject;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helper functions for creating and converting settings.
 * 
 */
public class SettingHelper {

	/**
	 * Finds the setting with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @return The found setting or null.
	 */
	protected static Setting findSetting(List<Setting> settings, String key) {
		Iterator<Setting> iterator = settings.iterator();
		while (iterator.hasNext()) {
			Setting setting = iterator.next();
			if (setting.getKey().equals(key)) {
				return setting;
			}
		}
		return null;
	}

	/**
	 * Finds the setting value with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @return The found setting value or null.
	 */
	protected static SettingValue findSettingValue(List<Setting> settings, String key) {
		for (Setting setting : settings) {
			if (setting.getKey().equals(key)) {
				return setting.getValue();
			}
		}
		return null;
	}

	/**
	 * Finds the string setting value with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @return The found setting value or null.
	 */
	protected static String findString(List<Setting> settings, String key) {
		SettingValue value = findSettingValue(settings, key);
		if (value instanceof SettingValueString) {
			if (!((SettingValueString) value).getValueString().isEmpty()) {
				return ((SettingValueString) value).getValueString();
			}
		}
		return null;
	}

	/**
	 * Finds the integer setting value with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @return The found setting value or -1.
	 */
	protected static int findInt(List<Setting> settings, String key) {
		SettingValue value = findSettingValue(settings, key);
		if (value instanceof SettingValueInt) {
			return ((SettingValueInt) value).getValueInt();
		}
		return -1;
	}

	/**
	 * Finds the boolean setting value with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @return The found setting value or false.
	 */
	protected static boolean findBoolean(List<Setting> settings, String key) {
		SettingValue value = findSettingValue(settings, key);
		if (value instanceof SettingValueBoolean) {
			return ((SettingValueBoolean) value).isValueBoolean();
		}
		return false;
	}

	/**
	 * Finds the long setting value with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @return The found setting value or -1.
	 */
	protected static long findLong(List<Setting> settings, String key) {
		SettingValue value = findSettingValue(settings, key);
		if (value instanceof SettingValueLong) {
			return ((SettingValueLong) value).getValueLong();
		}
		return -1;
	}

	/**
	 * Finds the double setting value with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @return The found setting value or -1.
	 */
	protected static double findDouble(List<Setting> settings, String key) {
		SettingValue value = findSettingValue(settings, key);
		if (value instanceof SettingValueDouble) {
			return ((SettingValueDouble) value).getValueDouble();
		}
		return -1;
	}

	/**
	 * Creates a setting with key and value.
	 * 
	 * @param key The given key.
	 * @param valueObject The given object value.
	 * @return The new setting.
	 */
	protected static Setting createSetting(String key, Object valueObject) {
		Setting setting = DatamodelBasicsFactory.eINSTANCE.createSetting();
		setting.setKey(key);

		SettingValue value;

		if (valueObject instanceof Integer) {
			value = DatamodelBasicsFactory.eINSTANCE.createSettingValueInt();
			((SettingValueInt) value).setValueInt(((Integer) valueObject).intValue());
		} else if (valueObject instanceof Double) {
			value = DatamodelBasicsFactory.eINSTANCE.createSettingValueDouble();
			((SettingValueDouble) value).setValueDouble(((Double) valueObject).doubleValue());
		} else if (valueObject instanceof String) {
			value = DatamodelBasicsFactory.eINSTANCE.createSettingValueString();
			((SettingValueString) value).setValueString((String) valueObject);
		} else if (valueObject instanceof Boolean) {
			value = DatamodelBasicsFactory.eINSTANCE.createSettingValueBoolean();
			((SettingValueBoolean) value).setValueBoolean(((Boolean) valueObject).booleanValue());
		} else if (valueObject instanceof Long) {
			value = DatamodelBasicsFactory.eINSTANCE.createSettingValueLong();
			((SettingValueLong) value).setValueLong(((Long) valueObject).longValue());
		} else {

			value = DatamodelBasicsFactory.eINSTANCE.createSettingValueObject();
			((SettingValueObject) value).setValueObject(valueObject);
		}

		setting.setValue(value);

		return setting;
	}

	/**
	 * Puts the given string setting value with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @param value The given string setting value.
	 */
	protected static void putString(List<Setting> settings, String key, String value) {
		Setting setting = findSetting(settings, key);

		if (setting == null) {
			settings.add(createSetting(key, value));
		} else {
			if (setting.getValue() instanceof SettingValueString) {
				((SettingValueString) setting.getValue()).setValueString(value);
			} else {
				settings.remove(setting);
				settings.add(createSetting(key, value));
			}
		}

	}

	/**
	 * Puts the given boolean setting value with regard to the current list of settings and the given key.
	 * 
	 * @param settings The given list of settings.
	 * @param key The given setting key.
	 * @param value The given boolean setting value.
	 */
	protected static void putBoolean(List<Setting> settings, String key, boolean value) {
		Setting setting = findSetting(settings, key);

		if (setting == null) {
			settings.add(createSetting(key, value));
		} else {
			if (setting.getValue() instanceof SettingValueBoolean) {
				((SettingValueBoolean) setting.getValue()).setValueBoolean(value);
			} else {
				settings.remove(setting);
				settings.add(createSetting(key, value));
			}
		}

	}

	/**
	 * Converts the given setting value to its string representation.
	 * 
	 * @param value The given setting value.
	 * @return The string representation of the given setting value.
	 */
	protected static String valueToString(SettingValue value) {
		if (value instanceof SettingValueInt) {
			return String.valueOf(((SettingValueInt) value).getValueInt());
		} else if (value instanceof SettingValueDouble) {
			return String.valueOf(((SettingValueDouble) value).getValueDouble());
		} else if (value instanceof SettingValueLong) {
			return String.valueOf(((SettingValueLong) value).getValueLong());
		} else if (value instanceof SettingValueBoolean) {
			return String.valueOf(((SettingValueBoolean) value).isValueBoolean());
		} else if (value instanceof SettingValueString) {
			return ((SettingValueString) value).getValueString();
		}
		return new String();
	}

	/**
	 * Converts the given setting value to its boxed object representation.
	 * 
	 * @param value The given setting value.
	 * @return The object representation of the given setting value or null.
	 */
	private static Object valueToObject(SettingValue value) {
		if (value instanceof SettingValueInt) {
			return ((SettingValueInt) value).getValueInt();
		} else if (value instanceof SettingValueDouble) {
			return ((SettingValueDouble) value).getValueDouble();
		} else if (value instanceof SettingValueLong) {
			return ((SettingValueLong) value).getValueLong();
		} else if (value instanceof SettingValueBoolean) {
			return ((SettingValueBoolean) value).isValueBoolean();
		} else if (value instanceof SettingValueString) {
			return ((SettingValueString) value).getValueString();
		} else {
			return null;
		}

	}

	/**
	 * Converts a list of settings to a hash map.
	 * 
	 * @param settings List of settings.
	 * @return The new hash map.
	 */
	protected static Map<String, Object> toMap(List<Setting> settings) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Setting setting : settings) {
			map.put(setting.getKey(), valueToObject(setting.getValue()));
		}
		return map;
	}
}
