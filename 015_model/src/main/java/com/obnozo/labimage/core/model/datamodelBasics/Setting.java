/*
 * Model object for one setting: a string key paired with a typed SettingValue.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.ecore.EObject;

public interface Setting extends EObject {
	String getKey();

	void setKey(String value);

	SettingValue getValue();

	void setValue(SettingValue value);
} // Setting
