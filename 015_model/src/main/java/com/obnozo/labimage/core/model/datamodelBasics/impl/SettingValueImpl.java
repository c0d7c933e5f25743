/*
 * Serves as the base that the boolean, double, int, long, object and string setting value classes
 * extend; it adds no attributes and only reports its own EClass.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class SettingValueImpl extends EObjectImpl implements SettingValue {
	protected SettingValueImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.SETTING_VALUE;
	}

} // SettingValueImpl
