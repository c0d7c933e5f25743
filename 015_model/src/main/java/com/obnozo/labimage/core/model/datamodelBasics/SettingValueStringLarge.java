/*
 * Setting value holding a string, kept as its own type apart from SettingValueString.
 */
package com.obnozo.labimage.core.model.datamodelBasics;


public interface SettingValueStringLarge extends SettingValue {
	String getValueStringLarge();

	void setValueStringLarge(String value);
} // SettingValueStringLarge
