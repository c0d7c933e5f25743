/*
 * Stores a single long setting value as a SettingValue subtype. setValueLong notifies listeners
 * only when adapters need it, and the reflective methods map feature ID 0 to the number. They pass
 * other IDs to SettingValueImpl.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SettingValueLongImpl extends SettingValueImpl implements SettingValueLong {
	/**
	 * With a default of 0L, eIsSet treats an explicit 0 the same as a value that was never set.
	 */
	protected static final long VALUE_LONG_EDEFAULT = 0L;

	protected long valueLong = VALUE_LONG_EDEFAULT;

	protected SettingValueLongImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.SETTING_VALUE_LONG;
	}

	@Override
	public long getValueLong() {
		return valueLong;
	}

	@Override
	public void setValueLong(long newValueLong) {
		long oldValueLong = valueLong;
		valueLong = newValueLong;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValueLong, valueLong));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				// The long is autoboxed, so reflective callers receive a Long.
				return getValueLong();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The cast needs a Long: an Integer such as 5 throws ClassCastException, and null
				// throws NullPointerException on unboxing.
				setValueLong((Long)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Resetting goes through the setter, so listeners see the old number change to 0.
				setValueLong(VALUE_LONG_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return valueLong != VALUE_LONG_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (valueLong: ");
		result.append(valueLong);
		result.append(')');
		return result.toString();
	}

} // SettingValueLongImpl
