/*
 * Runtime object for one metadata entry: it references a MetadataField defined elsewhere, owns a
 * SettingValue and carries a default flag. The field reference may be a proxy, which getField()
 * resolves on demand. The value is contained, and setValue() keeps the value's container link in
 * step through eInverseRemove and eInverseAdd. Reflective access uses feature IDs 0 for field, 1
 * for value and 2 for default.
 */
package com.obnozo.labimage.core.model.datamodelMetadata.impl;

import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataPackage;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class MetadataImpl extends EObjectImpl implements Metadata {
	/**
	 * May hold an unresolved proxy until getField() is called.
	 */
	protected MetadataField field;

	protected SettingValue value;

	protected static final boolean DEFAULT_EDEFAULT = false;

	/**
	 * The trailing underscore is needed because default is a Java keyword.
	 */
	protected boolean default_ = DEFAULT_EDEFAULT;

	protected MetadataImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelMetadataPackage.Literals.METADATA;
	}

	@Override
	public MetadataField getField() {
		// When the stored field is a proxy, it is resolved through eResolveProxy. If that yields a
		// different object, the stored reference is replaced and a RESOLVE notification is sent,
		// so later calls skip resolution.
		if (field != null && field.eIsProxy()) {
			InternalEObject oldField = (InternalEObject)field;
			field = (MetadataField)eResolveProxy(oldField);
			if (field != oldField) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 0, oldField, field));
			}
		}
		return field;
	}

	/**
	 * Returns the stored reference without resolving, so a proxy stays a proxy; eGet uses it when
	 * resolve is false.
	 */
	public MetadataField basicGetField() {
		return field;
	}

	@Override
	public void setField(MetadataField newField) {
		MetadataField oldField = field;
		field = newField;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldField, field));
	}

	@Override
	public SettingValue getValue() {
		return value;
	}

	/**
	 * Only swaps the field and adds a notification to msgs; it does not touch the value's
	 * container link, so callers must handle that, as setValue and eInverseRemove do.
	 */
	public NotificationChain basicSetValue(SettingValue newValue, NotificationChain msgs) {
		SettingValue oldValue = value;
		value = newValue;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldValue, newValue);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	@Override
	public void setValue(SettingValue newValue) {
		// On a change, the old value is detached and the new one attached before the field is
		// swapped, and all notifications go out together in one dispatch. EOPPOSITE_FEATURE_BASE -
		// 1 is how the contained side refers to containment feature 1. Setting the same value
		// again only sends a SET notification with identical old and new values.
		if (newValue != value) {
			NotificationChain msgs = null;
			if (value != null)
				msgs = ((InternalEObject)value).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newValue != null)
				msgs = ((InternalEObject)newValue).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			msgs = basicSetValue(newValue, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newValue, newValue));
	}

	@Override
	public boolean isDefault() {
		return default_;
	}

	@Override
	public void setDefault(boolean newDefault) {
		boolean oldDefault = default_;
		default_ = newDefault;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldDefault, default_));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 1:
				// Called when the contained value moves to another container; it clears the field
				// without calling back into the value.
				return basicSetValue(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				// With resolve false, the proxy is returned as stored and no resource is loaded.
				if (resolve) return getField();
				return basicGetField();
			case 1:
				return getValue();
			case 2:
				return isDefault();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setField((MetadataField)newValue);
				return;
			case 1:
				setValue((SettingValue)newValue);
				return;
			case 2:
				setDefault((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setField((MetadataField)null);
				return;
			case 1:
				setValue((SettingValue)null);
				return;
			case 2:
				setDefault(DEFAULT_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Only checks for null, so an unresolved proxy counts as set.
				return field != null;
			case 1:
				return value != null;
			case 2:
				return default_ != DEFAULT_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// Only the default flag is printed; field and value are left out.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (default: ");
		result.append(default_);
		result.append(')');
		return result.toString();
	}

} // MetadataImpl
