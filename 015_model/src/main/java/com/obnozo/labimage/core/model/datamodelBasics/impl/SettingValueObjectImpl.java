/*
 * Holds one arbitrary object as a setting value, as a SettingValue subtype. setValueObject
 * notifies listeners only when adapters need it, and the reflective methods map feature ID 0 to
 * the object. They pass other IDs to SettingValueImpl.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueObject;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class SettingValueObjectImpl extends SettingValueImpl implements SettingValueObject {
	/**
	 * The default is null, so any non-null object, of whatever type, counts as set.
	 */
	protected static final Object VALUE_OBJECT_EDEFAULT = null;

	protected Object valueObject = VALUE_OBJECT_EDEFAULT;

	protected SettingValueObjectImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.SETTING_VALUE_OBJECT;
	}

	@Override
	public Object getValueObject() {
		return valueObject;
	}

	@Override
	public void setValueObject(Object newValueObject) {
		Object oldValueObject = valueObject;
		// The field keeps the reference handed in, so changes made later inside that object raise
		// no notification here.
		valueObject = newValueObject;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValueObject, valueObject));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getValueObject();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The cast to Object accepts every value, null included, so unlike the primitive
				// value classes this eSet cannot fail on the argument's type.
				setValueObject((Object)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setValueObject(VALUE_OBJECT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// With a null default this reduces to valueObject != null.
				return VALUE_OBJECT_EDEFAULT == null ? valueObject != null : !VALUE_OBJECT_EDEFAULT.equals(valueObject);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (valueObject: ");
		// The held object's own toString is appended, or the text null when nothing is held.
		result.append(valueObject);
		result.append(')');
		return result.toString();
	}

} // SettingValueObjectImpl
