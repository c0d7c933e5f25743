/*
 * Stores a single string setting value as a SettingValue subtype. setValueString notifies
 * listeners only when adapters need it, and the reflective methods map feature ID 0 to the string.
 * They pass other IDs to SettingValueImpl.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SettingValueStringImpl extends SettingValueImpl implements SettingValueString {
	/**
	 * The default is null rather than an empty string, so an empty string counts as set.
	 */
	protected static final String VALUE_STRING_EDEFAULT = null;

	protected String valueString = VALUE_STRING_EDEFAULT;

	protected SettingValueStringImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.SETTING_VALUE_STRING;
	}

	@Override
	public String getValueString() {
		return valueString;
	}

	@Override
	public void setValueString(String newValueString) {
		String oldValueString = valueString;
		valueString = newValueString;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValueString, valueString));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getValueString();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// A null argument is accepted and stored, which has the same effect as eUnset; any
				// non-String value throws ClassCastException.
				setValueString((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Resetting goes through the setter, so listeners see the old string replaced by
				// null.
				setValueString(VALUE_STRING_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// With a null default this reduces to valueString != null.
				return VALUE_STRING_EDEFAULT == null ? valueString != null : !VALUE_STRING_EDEFAULT.equals(valueString);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (valueString: ");
		// A null string is printed as the text null.
		result.append(valueString);
		result.append(')');
		return result.toString();
	}

} // SettingValueStringImpl
