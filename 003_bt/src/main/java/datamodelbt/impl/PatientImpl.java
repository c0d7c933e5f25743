/*
 * Stores one patient's identifier, first name, surname, birthday text and existence flag as an EMF
 * model object. Every typed setter keeps the old value, stores the new one, and sends a SET
 * notification with both only when some adapter is listening. The reflective methods eGet, eSet,
 * eUnset and eIsSet map the feature IDs 0 to 4 onto those same accessors, so reflective and typed
 * changes take one path and notify alike. Any other feature ID is passed on to EObjectImpl.
 */
package datamodelbt.impl;

import datamodelbt.DatamodelbtPackage;
import datamodelbt.Patient;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class PatientImpl extends EObjectImpl implements Patient {
	/**
	 * The four string attributes default to null, so an untouched patient has no id, name, surname
	 * or birthday, and eIsSet counts any non-null value as set.
	 */
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String SUR_NAME_EDEFAULT = null;

	protected String surName = SUR_NAME_EDEFAULT;

	protected static final String BIRTHDAY_EDEFAULT = null;

	protected String birthday = BIRTHDAY_EDEFAULT;

	/**
	 * The flag defaults to false, and only true makes eIsSet report it as set.
	 */
	protected static final boolean EXISTENT_EDEFAULT = false;

	protected boolean existent = EXISTENT_EDEFAULT;

	/**
	 * The constructor is protected, so only this package and subclasses can create the object
	 * directly.
	 */
	protected PatientImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.PATIENT;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// The notification object is built only when an adapter listens; it is sent even if the
		// new value equals the old one.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldName, name));
	}

	public String getSurName() {
		return surName;
	}

	public void setSurName(String newSurName) {
		String oldSurName = surName;
		surName = newSurName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldSurName, surName));
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String newBirthday) {
		String oldBirthday = birthday;
		birthday = newBirthday;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldBirthday, birthday));
	}

	public boolean isExistent() {
		return existent;
	}

	public void setExistent(boolean newExistent) {
		boolean oldExistent = existent;
		existent = newExistent;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldExistent, existent));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// The numbers are the feature IDs this class owns, the same ones the setters put into
		// their notifications.
		switch (featureID) {
			case 0:
				return getId();
			case 1:
				return getName();
			case 2:
				return getSurName();
			case 3:
				return getBirthday();
			case 4:
				return isExistent();
		}
		// Any ID outside 0 to 4 belongs to EObjectImpl.
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setId((String)newValue);
				return;
			case 1:
				setName((String)newValue);
				return;
			case 2:
				setSurName((String)newValue);
				return;
			case 3:
				setBirthday((String)newValue);
				return;
			case 4:
				// The value is unboxed from Boolean, so a null argument throws
				// NullPointerException here.
				setExistent((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Unsetting goes through the setter, so listeners receive a SET notification back
				// to the default.
				setId(ID_EDEFAULT);
				return;
			case 1:
				setName(NAME_EDEFAULT);
				return;
			case 2:
				setSurName(SUR_NAME_EDEFAULT);
				return;
			case 3:
				setBirthday(BIRTHDAY_EDEFAULT);
				return;
			case 4:
				setExistent(EXISTENT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Because the default is null, an id of "" still counts as set; only null counts
				// as unset.
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case 1:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 2:
				return SUR_NAME_EDEFAULT == null ? surName != null : !SUR_NAME_EDEFAULT.equals(surName);
			case 3:
				return BIRTHDAY_EDEFAULT == null ? birthday != null : !BIRTHDAY_EDEFAULT.equals(birthday);
			case 4:
				return existent != EXISTENT_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy that is not yet resolved prints only the inherited text, without these
		// attributes.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(", surName: ");
		result.append(surName);
		result.append(", birthday: ");
		result.append(birthday);
		result.append(", existent: ");
		result.append(existent);
		result.append(')');
		return result.toString();
	}

} // PatientImpl
