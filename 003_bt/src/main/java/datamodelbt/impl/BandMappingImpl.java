/*
 * LIMS entry mapping that ties a contained LimsEntry, bandBt, to a test name, a sub-test name and
 * a use flag. It adds features 4 to 7 and leaves every lower id to LimsEntryMappingImpl. Each
 * setter fires a SET event with its id, and the reflective methods switch on the same numbers.
 * bandBt is held as a single containment, so setting it moves the entry under this mapping, and
 * eInverseRemove clears it when the entry leaves.
 */
package datamodelbt.impl;

import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.impl.LimsEntryMappingImpl;
import datamodelbt.BandMapping;
import datamodelbt.DatamodelbtPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class BandMappingImpl extends LimsEntryMappingImpl implements BandMapping {
	/**
	 * Contained entry. Set through setBandBt, this mapping becomes its container and it leaves any
	 * earlier one.
	 */
	protected LimsEntry bandBt;

	protected static final String TEST_NAME_EDEFAULT = null;

	protected String testName = TEST_NAME_EDEFAULT;

	protected static final String SUB_TEST_EDEFAULT = null;

	protected String subTest = SUB_TEST_EDEFAULT;

	/**
	 * use defaults to false, so eIsSet reports it set only while it is true, and eUnset switches
	 * it off again.
	 */
	protected static final boolean USE_EDEFAULT = false;

	protected boolean use = USE_EDEFAULT;

	protected BandMappingImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.BAND_MAPPING;
	}

	public LimsEntry getBandBt() {
		return bandBt;
	}

	/**
	 * Sets the field and adds the SET event to msgs, or makes it the chain when msgs is null. It
	 * does not touch the entry's container, and the caller dispatches the result.
	 */
	public NotificationChain basicSetBandBt(LimsEntry newBandBt, NotificationChain msgs) {
		LimsEntry oldBandBt = bandBt;
		bandBt = newBandBt;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 4, oldBandBt, newBandBt);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setBandBt(LimsEntry newBandBt) {
		// On a real change the old entry is released, the new one is adopted under id 4 through
		// the EOPPOSITE_FEATURE_BASE offset, then the field is set and the collected events are
		// dispatched together. Setting the same entry again only sends a touch event when
		// listeners are attached.
		if (newBandBt != bandBt) {
			NotificationChain msgs = null;
			if (bandBt != null)
				msgs = ((InternalEObject)bandBt).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 4, null, msgs);
			if (newBandBt != null)
				msgs = ((InternalEObject)newBandBt).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 4, null, msgs);
			msgs = basicSetBandBt(newBandBt, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, newBandBt, newBandBt));
	}

	public String getTestName() {
		return testName;
	}

	/**
	 * testName and subTest are plain strings with null defaults, so each counts as set once
	 * non-null.
	 */
	public void setTestName(String newTestName) {
		String oldTestName = testName;
		testName = newTestName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldTestName, testName));
	}

	public String getSubTest() {
		return subTest;
	}

	public void setSubTest(String newSubTest) {
		String oldSubTest = subTest;
		subTest = newSubTest;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldSubTest, subTest));
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean newUse) {
		boolean oldUse = use;
		use = newUse;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldUse, use));
	}

	/**
	 * Runs when the contained entry is moved away from this mapping. It only nulls the field, with
	 * no call back into the entry.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 4:
				return basicSetBandBt(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 4:
				return getBandBt();
			case 5:
				return getTestName();
			case 6:
				return getSubTest();
			case 7:
				return isUse();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 4:
				setBandBt((LimsEntry)newValue);
				return;
			case 5:
				setTestName((String)newValue);
				return;
			case 6:
				setSubTest((String)newValue);
				return;
			case 7:
				// The cast unboxes, so a null newValue throws a NullPointerException instead of
				// clearing the flag; eUnset is the way to reset it.
				setUse((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		// Restores defaults. bandBt goes through setBandBt so the entry is released from this
		// mapping rather than just dropped from the field.
		switch (featureID) {
			case 4:
				setBandBt((LimsEntry)null);
				return;
			case 5:
				setTestName(TEST_NAME_EDEFAULT);
				return;
			case 6:
				setSubTest(SUB_TEST_EDEFAULT);
				return;
			case 7:
				setUse(USE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 4:
				return bandBt != null;
			case 5:
				return TEST_NAME_EDEFAULT == null ? testName != null : !TEST_NAME_EDEFAULT.equals(testName);
			case 6:
				return SUB_TEST_EDEFAULT == null ? subTest != null : !SUB_TEST_EDEFAULT.equals(subTest);
			case 7:
				return use != USE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the parent's text. Otherwise test name, sub-test and use are
		// appended, and the contained entry is left out.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (testName: ");
		result.append(testName);
		result.append(", subTest: ");
		result.append(subTest);
		result.append(", use: ");
		result.append(use);
		result.append(')');
		return result.toString();
	}

} // BandMappingImpl
