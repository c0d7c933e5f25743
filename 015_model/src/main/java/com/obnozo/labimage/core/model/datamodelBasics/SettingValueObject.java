/*
 * Setting value holding an arbitrary object for a setting.
 */
package com.obnozo.labimage.core.model.datamodelBasics;


public interface SettingValueObject extends SettingValue {
	Object getValueObject();

	void setValueObject(Object value);
} // SettingValueObject
