/*
 * Setting value holding a single long for a setting entry.
 */
package com.obnozo.labimage.core.model.datamodelBasics;


public interface SettingValueLong extends SettingValue {
	long getValueLong();

	void setValueLong(long value);
} // SettingValueLong
