/*
 * Stores a single string setting value under its own EClass, separate from SettingValueString. The
 * field is handled exactly like that class: setValueStringLarge notifies listeners only when
 * adapters need it, and the reflective methods map feature ID 0 to the string. They pass other IDs
 * to SettingValueImpl.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SettingValueStringLargeImpl extends SettingValueImpl implements SettingValueStringLarge {
	/**
	 * The default is null, so an empty string already counts as set.
	 */
	protected static final String VALUE_STRING_LARGE_EDEFAULT = null;

	protected String valueStringLarge = VALUE_STRING_LARGE_EDEFAULT;

	protected SettingValueStringLargeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Only this EClass tells the value apart from a plain SettingValueString, because both
		// hold the same Java String type.
		return DatamodelBasicsPackage.Literals.SETTING_VALUE_STRING_LARGE;
	}

	@Override
	public String getValueStringLarge() {
		return valueStringLarge;
	}

	@Override
	public void setValueStringLarge(String newValueStringLarge) {
		String oldValueStringLarge = valueStringLarge;
		valueStringLarge = newValueStringLarge;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValueStringLarge, valueStringLarge));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getValueStringLarge();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// A null argument is stored as is, which has the same effect as eUnset; a
				// non-String value throws ClassCastException.
				setValueStringLarge((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setValueStringLarge(VALUE_STRING_LARGE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// With a null default this reduces to valueStringLarge != null.
				return VALUE_STRING_LARGE_EDEFAULT == null ? valueStringLarge != null : !VALUE_STRING_LARGE_EDEFAULT.equals(valueStringLarge);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (valueStringLarge: ");
		result.append(valueStringLarge);
		result.append(')');
		return result.toString();
	}

} // SettingValueStringLargeImpl
