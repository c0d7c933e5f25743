/*
 * Stores a single boolean setting value as a SettingValue subtype. setValueBoolean notifies
 * listeners only when adapters need it, and the reflective accessors map feature ID 0 to the flag.
 * They pass every other ID to SettingValueImpl.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SettingValueBooleanImpl extends SettingValueImpl implements SettingValueBoolean {
	/**
	 * The default is false, and eIsSet compares against it, so a flag explicitly set to false
	 * reports as not set.
	 */
	protected static final boolean VALUE_BOOLEAN_EDEFAULT = false;

	protected boolean valueBoolean = VALUE_BOOLEAN_EDEFAULT;

	protected SettingValueBooleanImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.SETTING_VALUE_BOOLEAN;
	}

	@Override
	public boolean isValueBoolean() {
		return valueBoolean;
	}

	@Override
	public void setValueBoolean(boolean newValueBoolean) {
		boolean oldValueBoolean = valueBoolean;
		valueBoolean = newValueBoolean;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValueBoolean, valueBoolean));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return isValueBoolean();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The cast unboxes the value, so a null argument throws NullPointerException.
				// eUnset is the route back to false.
				setValueBoolean((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setValueBoolean(VALUE_BOOLEAN_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Example: after setValueBoolean(true) this returns true. After a later
				// setValueBoolean(false) it returns false again, as if the flag had never been
				// touched.
				return valueBoolean != VALUE_BOOLEAN_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (valueBoolean: ");
		result.append(valueBoolean);
		result.append(')');
		return result.toString();
	}

} // SettingValueBooleanImpl
