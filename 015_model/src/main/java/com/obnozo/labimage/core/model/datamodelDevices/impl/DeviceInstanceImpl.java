/*
 * Implements the device instance model object with seven plain attributes, a contained list of
 * settings, and non-containment references to a current calibration, a list of calibrations and a
 * device. Typed setters store the value and notify listeners. The single references resolve
 * proxies lazily in their getters, while the basicGet variants return the raw field. The
 * reflective methods map feature IDs 0 to 10 onto these accessors, and a subclass adds IDs after
 * 10.
 */
package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import java.util.Collection;
import java.util.Date;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class DeviceInstanceImpl extends EObjectImpl implements DeviceInstance {
	/**
	 * Every attribute default is null, so eIsSet treats any non-null value as set, and eUnset
	 * writes null back.
	 */
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String APP_EDEFAULT = null;

	protected String app = APP_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String DESCRIPTION_EDEFAULT = null;

	protected String description = DESCRIPTION_EDEFAULT;

	protected static final String SERIAL_NUMBER_EDEFAULT = null;

	protected String serialNumber = SERIAL_NUMBER_EDEFAULT;

	protected static final String CREATION_USER_EDEFAULT = null;

	protected String creationUser = CREATION_USER_EDEFAULT;

	protected static final Date CREATE_DATE_EDEFAULT = null;

	protected Date createDate = CREATE_DATE_EDEFAULT;

	/**
	 * Settings are owned by this instance, and the list is created on first access.
	 */
	protected EList<Setting> settings;

	/**
	 * May hold an unresolved proxy until getCurrentCalibration resolves it.
	 */
	protected Calibration currentCalibration;

	/**
	 * Calibrations here are referenced, not owned, so adding one does not change its container.
	 */
	protected EList<Calibration> calibrations;

	/**
	 * A plain reference that is not tied to the device's containment list. setDevice does not add
	 * this instance to getDeviceInstances, and being contained there does not fill this field.
	 */
	protected Device device;

	protected DeviceInstanceImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelDevicesPackage.Literals.DEVICE_INSTANCE;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String newId) {
		// Each setter keeps the old value so the SET notification carries both old and new values;
		// the third argument is the feature ID the reflective methods use.
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
	}

	@Override
	public String getApp() {
		return app;
	}

	@Override
	public void setApp(String newApp) {
		String oldApp = app;
		app = newApp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldApp, app));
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
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldDescription, description));
	}

	@Override
	public String getSerialNumber() {
		return serialNumber;
	}

	@Override
	public void setSerialNumber(String newSerialNumber) {
		String oldSerialNumber = serialNumber;
		serialNumber = newSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldSerialNumber, serialNumber));
	}

	@Override
	public String getCreationUser() {
		return creationUser;
	}

	@Override
	public void setCreationUser(String newCreationUser) {
		String oldCreationUser = creationUser;
		creationUser = newCreationUser;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldCreationUser, creationUser));
	}

	@Override
	public Date getCreateDate() {
		return createDate;
	}

	@Override
	public void setCreateDate(Date newCreateDate) {
		Date oldCreateDate = createDate;
		createDate = newCreateDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldCreateDate, createDate));
	}

	@Override
	public EList<Setting> getSettings() {
		if (settings == null) {
			// Containment list for feature 7: adding a setting makes this instance its container
			// and removes the setting from any earlier container.
			settings = new EObjectContainmentEList<Setting>(Setting.class, this, 7);
		}
		return settings;
	}

	@Override
	public Calibration getCurrentCalibration() {
		// Resolution runs only for a non-null proxy. The resolved object replaces the field, so
		// later calls skip this branch.
		if (currentCalibration != null && currentCalibration.eIsProxy()) {
			InternalEObject oldCurrentCalibration = (InternalEObject)currentCalibration;
			currentCalibration = (Calibration)eResolveProxy(oldCurrentCalibration);
			// eResolveProxy can hand back the proxy itself when resolution fails, so a RESOLVE
			// notification is sent only when a different object was found.
			if (currentCalibration != oldCurrentCalibration) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 8, oldCurrentCalibration, currentCalibration));
			}
		}
		return currentCalibration;
	}

	/**
	 * Returns the field without resolving proxies; eGet uses this when resolve is false.
	 */
	public Calibration basicGetCurrentCalibration() {
		return currentCalibration;
	}

	@Override
	public void setCurrentCalibration(Calibration newCurrentCalibration) {
		Calibration oldCurrentCalibration = currentCalibration;
		currentCalibration = newCurrentCalibration;
		// Stores the given object as it is, proxy or not, and notifies with feature 8; a proxy is
		// resolved later by the getter.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldCurrentCalibration, currentCalibration));
	}

	@Override
	public EList<Calibration> getCalibrations() {
		if (calibrations == null) {
			// Resolving list for feature 9: proxies inside it are resolved as elements are read,
			// and each calibration keeps its own container.
			calibrations = new EObjectResolvingEList<Calibration>(Calibration.class, this, 9);
		}
		return calibrations;
	}

	@Override
	public Device getDevice() {
		// Uses the same lazy resolution as getCurrentCalibration and reports it with feature 10.
		if (device != null && device.eIsProxy()) {
			InternalEObject oldDevice = (InternalEObject)device;
			device = (Device)eResolveProxy(oldDevice);
			if (device != oldDevice) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 10, oldDevice, device));
			}
		}
		return device;
	}

	public Device basicGetDevice() {
		return device;
	}

	@Override
	public void setDevice(Device newDevice) {
		Device oldDevice = device;
		device = newDevice;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldDevice, device));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			// Settings is the only containment feature here, so only feature 7 needs inverse
			// removal; other IDs go to the superclass.
			case 7:
				return ((InternalEList<?>)getSettings()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getId();
			case 1:
				return getApp();
			case 2:
				return getName();
			case 3:
				return getDescription();
			case 4:
				return getSerialNumber();
			case 5:
				return getCreationUser();
			case 6:
				return getCreateDate();
			case 7:
				return getSettings();
			case 8:
				// With resolve false, the raw field is returned, and it may still be a proxy.
				if (resolve) return getCurrentCalibration();
				return basicGetCurrentCalibration();
			case 9:
				return getCalibrations();
			case 10:
				if (resolve) return getDevice();
				return basicGetDevice();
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
				setApp((String)newValue);
				return;
			case 2:
				setName((String)newValue);
				return;
			case 3:
				setDescription((String)newValue);
				return;
			case 4:
				setSerialNumber((String)newValue);
				return;
			case 5:
				setCreationUser((String)newValue);
				return;
			case 6:
				setCreateDate((Date)newValue);
				return;
			case 7:
				// List features 7 and 9 are replaced by clear and then addAll, so newValue must be
				// a Collection of the element type or the cast fails.
				getSettings().clear();
				getSettings().addAll((Collection<? extends Setting>)newValue);
				return;
			case 8:
				setCurrentCalibration((Calibration)newValue);
				return;
			case 9:
				getCalibrations().clear();
				getCalibrations().addAll((Collection<? extends Calibration>)newValue);
				return;
			case 10:
				setDevice((Device)newValue);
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
				setApp(APP_EDEFAULT);
				return;
			case 2:
				setName(NAME_EDEFAULT);
				return;
			case 3:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case 4:
				setSerialNumber(SERIAL_NUMBER_EDEFAULT);
				return;
			case 5:
				setCreationUser(CREATION_USER_EDEFAULT);
				return;
			case 6:
				setCreateDate(CREATE_DATE_EDEFAULT);
				return;
			case 7:
				getSettings().clear();
				return;
			case 8:
				// Unsetting a reference stores null, while unsetting a list empties it.
				setCurrentCalibration((Calibration)null);
				return;
			case 9:
				getCalibrations().clear();
				return;
			case 10:
				setDevice((Device)null);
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
				return APP_EDEFAULT == null ? app != null : !APP_EDEFAULT.equals(app);
			case 2:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 3:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case 4:
				return SERIAL_NUMBER_EDEFAULT == null ? serialNumber != null : !SERIAL_NUMBER_EDEFAULT.equals(serialNumber);
			case 5:
				return CREATION_USER_EDEFAULT == null ? creationUser != null : !CREATION_USER_EDEFAULT.equals(creationUser);
			case 6:
				return CREATE_DATE_EDEFAULT == null ? createDate != null : !CREATE_DATE_EDEFAULT.equals(createDate);
			case 7:
				// A list counts as set only when it is non-empty, and the null check keeps eIsSet
				// from creating it.
				return settings != null && !settings.isEmpty();
			case 8:
				// Checks the raw field, so an unresolved proxy also counts as set.
				return currentCalibration != null;
			case 9:
				return calibrations != null && !calibrations.isEmpty();
			case 10:
				return device != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		// Only attributes are printed; settings, calibrations and device are left out. createDate
		// is printed through Date's toString, and null fields print as null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", app: ");
		result.append(app);
		result.append(", name: ");
		result.append(name);
		result.append(", description: ");
		result.append(description);
		result.append(", serialNumber: ");
		result.append(serialNumber);
		result.append(", creationUser: ");
		result.append(creationUser);
		result.append(", createDate: ");
		result.append(createDate);
		result.append(')');
		return result.toString();
	}

} // DeviceInstanceImpl
