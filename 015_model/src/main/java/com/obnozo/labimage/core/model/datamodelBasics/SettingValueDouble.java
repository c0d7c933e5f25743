/*
 * Setting value holding a single double-precision number for a setting.
 */
package com.obnozo.labimage.core.model.datamodelBasics;


public interface SettingValueDouble extends SettingValue {
	double getValueDouble();

	void setValueDouble(double value);
} // SettingValueDouble
