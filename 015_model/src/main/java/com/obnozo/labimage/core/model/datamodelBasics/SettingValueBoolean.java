/*
 * Setting value holding a single boolean, read through isValueBoolean.
 */
package com.obnozo.labimage.core.model.datamodelBasics;


public interface SettingValueBoolean extends SettingValue {
	boolean isValueBoolean();

	void setValueBoolean(boolean value);
} // SettingValueBoolean
