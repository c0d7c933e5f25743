/*
 * Stores a single double setting value as a SettingValue subtype. setValueDouble notifies
 * listeners only when adapters need it, and the reflective methods map feature ID 0 to the number.
 * They pass other IDs to SettingValueImpl.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SettingValueDoubleImpl extends SettingValueImpl implements SettingValueDouble {
	/**
	 * The default is 0.0, so a value explicitly set to zero is indistinguishable from one never
	 * set.
	 */
	protected static final double VALUE_DOUBLE_EDEFAULT = 0.0;

	protected double valueDouble = VALUE_DOUBLE_EDEFAULT;

	protected SettingValueDoubleImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.SETTING_VALUE_DOUBLE;
	}

	@Override
	public double getValueDouble() {
		return valueDouble;
	}

	@Override
	public void setValueDouble(double newValueDouble) {
		double oldValueDouble = valueDouble;
		valueDouble = newValueDouble;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValueDouble, valueDouble));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getValueDouble();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Only a Double fits this cast: null throws NullPointerException on unboxing, and
				// an Integer throws ClassCastException.
				setValueDouble((Double)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Resetting writes 0.0 through the setter, so listeners still receive a SET
				// notification.
				setValueDouble(VALUE_DOUBLE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// This is a primitive comparison with 0.0. A value of -0.0 compares equal to 0.0
				// and so counts as not set, while NaN never compares equal and so counts as set.
				return valueDouble != VALUE_DOUBLE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (valueDouble: ");
		result.append(valueDouble);
		result.append(')');
		return result.toString();
	}

} // SettingValueDoubleImpl
