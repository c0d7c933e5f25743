/*
 * Stores a single int setting value as a SettingValue subtype. setValueInt notifies listeners only
 * when adapters need it, and the reflective methods map feature ID 0 to the number. They pass
 * other IDs to SettingValueImpl.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SettingValueIntImpl extends SettingValueImpl implements SettingValueInt {
	/**
	 * With a default of 0, eIsSet treats an explicit 0 the same as a value that was never set.
	 */
	protected static final int VALUE_INT_EDEFAULT = 0;

	protected int valueInt = VALUE_INT_EDEFAULT;

	protected SettingValueIntImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.SETTING_VALUE_INT;
	}

	@Override
	public int getValueInt() {
		return valueInt;
	}

	@Override
	public void setValueInt(int newValueInt) {
		int oldValueInt = valueInt;
		valueInt = newValueInt;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValueInt, valueInt));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				// The int is autoboxed, so reflective callers receive an Integer.
				return getValueInt();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The cast needs an Integer: null throws NullPointerException on unboxing, and a
				// Long throws ClassCastException.
				setValueInt((Integer)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Resetting goes through the setter, so listeners see the old number change to 0.
				setValueInt(VALUE_INT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return valueInt != VALUE_INT_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (valueInt: ");
		result.append(valueInt);
		result.append(')');
		return result.toString();
	}

} // SettingValueIntImpl
