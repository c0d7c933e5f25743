/*
 * Implements the registry as a single containment list of devices under feature ID 0, created on
 * first use. The reflective methods read, replace, clear and test that list. eInverseRemove
 * detaches a device that moves to another container.
 */
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceRegistry;
import java.util.Collection;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class DeviceRegistryImpl extends EObjectImpl implements DeviceRegistry {
	protected EList<Device> devices;

	protected DeviceRegistryImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelDevicesPackage.Literals.DEVICE_REGISTRY;
	}

	@Override
	public EList<Device> getDevices() {
		if (devices == null) {
			// Adding a device makes the registry its container, so a device sits in only one
			// containment list at a time.
			devices = new EObjectContainmentEList<Device>(Device.class, this, 0);
		}
		return devices;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return ((InternalEList<?>)getDevices()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getDevices();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The list is replaced by clear and then addAll, so listeners see the removals
				// before the additions, and newValue must be a Collection of Device.
				getDevices().clear();
				getDevices().addAll((Collection<? extends Device>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getDevices().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// A list that is empty or was never created is reported as unset.
				return devices != null && !devices.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // DeviceRegistryImpl
