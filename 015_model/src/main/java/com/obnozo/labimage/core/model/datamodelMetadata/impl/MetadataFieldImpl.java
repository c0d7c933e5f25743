/*
 * Runtime object for one metadata field definition: a name, an int type code, a required flag and
 * an owned list of Setting objects. Typed getters and setters hold the values and send change
 * notifications. The reflective eGet, eSet, eUnset and eIsSet methods route by feature IDs 0 to 3,
 * which match the feature order created in DatamodelMetadataPackageImpl.
 */
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class MetadataFieldImpl extends EObjectImpl implements MetadataField {
	/**
	 * Defaults used by eUnset and eIsSet. A value equal to its default reports as not set, so an
	 * explicit type of 0 or requirement of false looks the same as one never assigned.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final int TYPE_EDEFAULT = 0;

	protected int type = TYPE_EDEFAULT;

	protected static final boolean REQUIREMENT_EDEFAULT = false;

	protected boolean requirement = REQUIREMENT_EDEFAULT;

	protected EList<Setting> settings;

	protected MetadataFieldImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelMetadataPackage.Literals.METADATA_FIELD;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newName) {
		// Setters send a SET notification even when the new value equals the old one; the integer
		// passed is the feature ID, which must match the feature's position in the class.
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldName, name));
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int newType) {
		int oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldType, type));
	}

	@Override
	public boolean isRequirement() {
		return requirement;
	}

	@Override
	public void setRequirement(boolean newRequirement) {
		boolean oldRequirement = requirement;
		requirement = newRequirement;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldRequirement, requirement));
	}

	@Override
	public EList<Setting> getSettings() {
		// Created lazily on first access. As a containment list with feature ID 3, it makes this
		// field the container of each added Setting and takes that Setting out of any former
		// container.
		if (settings == null) {
			settings = new EObjectContainmentEList<Setting>(Setting.class, this, 3);
		}
		return settings;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				return ((InternalEList<?>)getSettings()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getName();
			case 1:
				return getType();
			case 2:
				return isRequirement();
			case 3:
				return getSettings();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setName((String)newValue);
				return;
			case 1:
				setType((Integer)newValue);
				return;
			case 2:
				setRequirement((Boolean)newValue);
				return;
			case 3:
				getSettings().clear();
				getSettings().addAll((Collection<? extends Setting>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setName(NAME_EDEFAULT);
				return;
			case 1:
				setType(TYPE_EDEFAULT);
				return;
			case 2:
				setRequirement(REQUIREMENT_EDEFAULT);
				return;
			case 3:
				getSettings().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 1:
				return type != TYPE_EDEFAULT;
			case 2:
				return requirement != REQUIREMENT_EDEFAULT;
			case 3:
				return settings != null && !settings.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the base form, since its fields hold nothing loaded; the settings
		// list is never printed.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", type: ");
		result.append(type);
		result.append(", requirement: ");
		result.append(requirement);
		result.append(')');
		return result.toString();
	}

} // MetadataFieldImpl
