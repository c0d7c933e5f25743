/*
 * Implements the Device model object on the EMF base class with three string attributes that send
 * change notifications and a lazily created containment list of device instances. Reflective
 * access through eGet, eSet, eUnset and eIsSet maps feature IDs 0 to 3 onto the typed accessors.
 * Both paths therefore share the same fields and the same notifications.
 */
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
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

public class DeviceImpl extends EObjectImpl implements Device {
	/**
	 * The attribute defaults are null, so eIsSet reports a string as set exactly when it is
	 * non-null, and eUnset puts null back.
	 */
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String VENDOR_EDEFAULT = null;

	protected String vendor = VENDOR_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * Stays null until the first getDeviceInstances call, which lets eIsSet answer without
	 * allocating the list.
	 */
	protected EList<DeviceInstance> deviceInstances;

	protected DeviceImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelDevicesPackage.Literals.DEVICE;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String newId) {
		// The old value is kept so the SET notification for feature 0 carries both old and new
		// values; no notification object is built when no adapter needs one.
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
	}

	@Override
	public String getVendor() {
		return vendor;
	}

	@Override
	public void setVendor(String newVendor) {
		String oldVendor = vendor;
		vendor = newVendor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldVendor, vendor));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldName, name));
	}

	@Override
	public EList<DeviceInstance> getDeviceInstances() {
		if (deviceInstances == null) {
			// Containment list for feature 3: adding an instance makes this device its container,
			// and because an EMF object has only one container, adding it here takes it out of any
			// previous one.
			deviceInstances = new EObjectContainmentEList<DeviceInstance>(DeviceInstance.class, this, 3);
		}
		return deviceInstances;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// EMF calls this when a contained instance leaves this device, for example when it is
		// added to another device's list. basicRemove drops it from feature 3 without starting a
		// second inverse update.
		switch (featureID) {
			case 3:
				return ((InternalEList<?>)getDeviceInstances()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getId();
			case 1:
				return getVendor();
			case 2:
				return getName();
			case 3:
				return getDeviceInstances();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setId((String)newValue);
				return;
			case 1:
				setVendor((String)newValue);
				return;
			case 2:
				setName((String)newValue);
				return;
			case 3:
				// The list is replaced by clear and then addAll, so newValue must be a Collection
				// of DeviceInstance or the cast fails; listeners see the removals before the
				// additions.
				getDeviceInstances().clear();
				getDeviceInstances().addAll((Collection<? extends DeviceInstance>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setId(ID_EDEFAULT);
				return;
			case 1:
				setVendor(VENDOR_EDEFAULT);
				return;
			case 2:
				setName(NAME_EDEFAULT);
				return;
			case 3:
				getDeviceInstances().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case 1:
				return VENDOR_EDEFAULT == null ? vendor != null : !VENDOR_EDEFAULT.equals(vendor);
			case 2:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 3:
				// An empty list counts as unset, which is the same state eUnset leaves behind.
				return deviceInstances != null && !deviceInstances.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the base form. Otherwise the attributes are appended: for example,
		// id "d1", vendor null and name "Cam" end the string with (id: d1, vendor: null, name:
		// Cam).
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", vendor: ");
		result.append(vendor);
		result.append(", name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} // DeviceImpl
