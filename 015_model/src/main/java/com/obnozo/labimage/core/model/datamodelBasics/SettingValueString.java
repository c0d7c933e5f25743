/*
 * Setting value holding a string for a setting entry.
 */
package com.obnozo.labimage.core.model.datamodelBasics;


public interface SettingValueString extends SettingValue {
	String getValueString();

	void setValueString(String value);
} // SettingValueString
