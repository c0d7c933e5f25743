/*
 * Setting value holding a single int for a setting entry.
 */
package com.obnozo.labimage.core.model.datamodelBasics;


public interface SettingValueInt extends SettingValue {
	int getValueInt();

	void setValueInt(int value);
} // SettingValueInt
