/*
 * Extends the project model with a manufacturer id, a device id, a background-reduction flag and
 * two owned lists, the strips and the tests. The plain setters send a SET notification under
 * feature IDs 16 to 18, while the lists use feature IDs 19 and 20 and are created on first access
 * as containment lists, so this project becomes the container of every strip or test added to
 * them. Feature 21 is derived on each read by filtering the patient strips out of the strips list.
 * The reflective methods map these IDs onto the accessors and pass any other ID to ProjectImpl.
 */
package datamodelbt.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.model.datamodelProject.impl.ProjectImpl;
import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtPackage;
import datamodelbt.ProjectBt;
import java.util.Collection;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

public class ProjectBtImpl extends ProjectImpl implements ProjectBt {
	protected static final String MANUFACTURER_ID_EDEFAULT = null;

	protected String manufacturerId = MANUFACTURER_ID_EDEFAULT;

	protected static final String DEVICE_ID_EDEFAULT = null;

	protected String deviceId = DEVICE_ID_EDEFAULT;

	protected static final boolean BACKGROUND_REDUCTION_USED_EDEFAULT = false;

	protected boolean backgroundReductionUsed = BACKGROUND_REDUCTION_USED_EDEFAULT;

	/**
	 * Stays null until getStrips is first called, which lets eIsSet tell "never used" apart from
	 * "empty" without creating the list.
	 */
	protected EList<AreaBtStrip> strips;

	protected EList<Test> tests;

	protected ProjectBtImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.PROJECT_BT;
	}

	public String getManufacturerId() {
		return manufacturerId;
	}

	public void setManufacturerId(String newManufacturerId) {
		String oldManufacturerId = manufacturerId;
		manufacturerId = newManufacturerId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldManufacturerId, manufacturerId));
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String newDeviceId) {
		String oldDeviceId = deviceId;
		deviceId = newDeviceId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, oldDeviceId, deviceId));
	}

	public boolean isBackgroundReductionUsed() {
		return backgroundReductionUsed;
	}

	public void setBackgroundReductionUsed(boolean newBackgroundReductionUsed) {
		boolean oldBackgroundReductionUsed = backgroundReductionUsed;
		backgroundReductionUsed = newBackgroundReductionUsed;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldBackgroundReductionUsed, backgroundReductionUsed));
	}

	public EList<AreaBtStrip> getStrips() {
		if (strips == null) {
			// As a containment list under feature 19, adding a strip makes this project its
			// container and takes it out of any container it had before.
			strips = new EObjectContainmentEList<AreaBtStrip>(AreaBtStrip.class, this, 19);
		}
		return strips;
	}

	public EList<Test> getTests() {
		if (tests == null) {
			// Tests are held by containment under feature 20, the same way as the strips.
			tests = new EObjectContainmentEList<Test>(Test.class, this, 20);
		}
		return tests;
	}

	/**
	 * The patient strips among the strips, in their order; derived, so the list cannot be changed.
	 */
	public EList<AreaBtStripPatient> getStripsPatient() {
		// The list is built anew on each call, so it is a snapshot; a strip added afterwards shows
		// up only on the next call.
		BasicEList<AreaBtStripPatient> list = new BasicEList<AreaBtStripPatient>();
		for (AreaBtStrip strip : getStrips()) {
			if (strip instanceof AreaBtStripPatient) list.add((AreaBtStripPatient)strip);
		}
		return ECollections.unmodifiableEList(list);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 19:
				return ((InternalEList<?>)getStrips()).basicRemove(otherEnd, msgs);
			case 20:
				return ((InternalEList<?>)getTests()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 16:
				return getManufacturerId();
			case 17:
				return getDeviceId();
			case 18:
				return isBackgroundReductionUsed();
			case 19:
				return getStrips();
			case 20:
				return getTests();
			// Feature 21 is only read here; eSet and eUnset have no case for it, so such calls
			// fall through to ProjectImpl.
			case 21:
				return getStripsPatient();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 16:
				setManufacturerId((String)newValue);
				return;
			case 17:
				setDeviceId((String)newValue);
				return;
			case 18:
				// A null value throws NullPointerException when it is unboxed from Boolean.
				setBackgroundReductionUsed((Boolean)newValue);
				return;
			case 19:
				// Setting a list feature replaces its whole content: the old elements are cleared
				// first and then every element of the new collection is added.
				getStrips().clear();
				getStrips().addAll((Collection<? extends AreaBtStrip>)newValue);
				return;
			case 20:
				getTests().clear();
				getTests().addAll((Collection<? extends Test>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 16:
				setManufacturerId(MANUFACTURER_ID_EDEFAULT);
				return;
			case 17:
				setDeviceId(DEVICE_ID_EDEFAULT);
				return;
			case 18:
				setBackgroundReductionUsed(BACKGROUND_REDUCTION_USED_EDEFAULT);
				return;
			case 19:
				// Unsetting a list empties it; the list object itself is kept.
				getStrips().clear();
				return;
			case 20:
				getTests().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 16:
				return MANUFACTURER_ID_EDEFAULT == null ? manufacturerId != null : !MANUFACTURER_ID_EDEFAULT.equals(manufacturerId);
			case 17:
				return DEVICE_ID_EDEFAULT == null ? deviceId != null : !DEVICE_ID_EDEFAULT.equals(deviceId);
			case 18:
				return backgroundReductionUsed != BACKGROUND_REDUCTION_USED_EDEFAULT;
			case 19:
				// The field is read rather than the getter, so the check never creates the list;
				// both null and empty count as unset.
				return strips != null && !strips.isEmpty();
			case 20:
				return tests != null && !tests.isEmpty();
			case 21:
				// The derived feature counts as set once at least one patient strip is in the
				// strips list.
				return !getStripsPatient().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// Only the three plain attributes are printed; the strips and tests lists are left out of
		// the text.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (manufacturerId: ");
		result.append(manufacturerId);
		result.append(", deviceId: ");
		result.append(deviceId);
		result.append(", backgroundReductionUsed: ");
		result.append(backgroundReductionUsed);
		result.append(')');
		return result.toString();
	}

} // ProjectBtImpl
