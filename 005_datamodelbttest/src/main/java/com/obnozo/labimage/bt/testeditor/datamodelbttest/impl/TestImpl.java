/*
 * Adds the attributes and child lists of a test definition to ElementImpl: two lazily created
 * containment lists of SubTest and JoinedTest, and eight string attributes. Each setter stores the
 * new value. Only when eNotificationRequired reports listeners does it send a SET notification
 * with the old and new value under a fixed feature ID from 3 to 11. The reflective eGet, eSet,
 * eUnset and eIsSet switch on the same IDs 2 to 11 and hand any other ID to ElementImpl, so these
 * numbers must stay in step with the getters and setters.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import java.util.Collection;

/**
 * The model object Test; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class TestImpl extends ElementImpl implements Test {

	/**
	 * Null until getSubtests first runs; eIsSet reads the field directly, so asking whether it is
	 * set never creates the list.
	 */
	protected EList<SubTest> subtests;

	protected static final String MANUFACTURE_ID_EDEFAULT = null;

	protected String manufactureID = MANUFACTURE_ID_EDEFAULT;

	/**
	 * The only non-null default: a new Test reports version 1.0, and eUnset restores 1.0 rather
	 * than null.
	 */
	protected static final String VERSION_EDEFAULT = "1.0";

	protected String version = VERSION_EDEFAULT;

	protected EList<JoinedTest> joinedtests;

	protected static final String AUTHOR_EDEFAULT = null;

	protected String author = AUTHOR_EDEFAULT;

	protected static final String DATE_EDEFAULT = null;

	protected String date = DATE_EDEFAULT;

	protected static final String SHORT_LABEL_EDEFAULT = null;

	protected String shortLabel = SHORT_LABEL_EDEFAULT;

	protected static final String CUSTOM1_EDEFAULT = null;

	protected String custom1 = CUSTOM1_EDEFAULT;

	protected static final String CUSTOM2_EDEFAULT = null;

	protected String custom2 = CUSTOM2_EDEFAULT;

	protected static final String CUSTOM3_EDEFAULT = null;

	protected String custom3 = CUSTOM3_EDEFAULT;

	protected TestImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.TEST;
	}

	public EList<SubTest> getSubtests() {
		if (subtests == null) {
			// Containment under feature ID 2: an added SubTest gets this Test as its container and
			// leaves any previous one. eInverseRemove uses the same ID.
			subtests = new EObjectContainmentEList<SubTest>(SubTest.class, this, 2);
		}
		return subtests;
	}

	public String getManufactureID() {
		return manufactureID;
	}

	public void setManufactureID(String newManufactureID) {
		String oldManufactureID = manufactureID;
		manufactureID = newManufactureID;
		// There is no equality check, so setting the same value again still sends a SET
		// notification when listeners are attached.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldManufactureID, manufactureID));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldVersion, version));
	}

	public EList<JoinedTest> getJoinedtests() {
		if (joinedtests == null) {
			// Containment list under feature ID 5, which the reflective methods and eInverseRemove
			// also use for it.
			joinedtests = new EObjectContainmentEList<JoinedTest>(JoinedTest.class, this, 5);
		}
		return joinedtests;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String newAuthor) {
		String oldAuthor = author;
		author = newAuthor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldAuthor, author));
	}

	public String getDate() {
		return date;
	}

	public void setDate(String newDate) {
		String oldDate = date;
		date = newDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldDate, date));
	}

	public String getShortLabel() {
		return shortLabel;
	}

	public void setShortLabel(String newShortLabel) {
		String oldShortLabel = shortLabel;
		shortLabel = newShortLabel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldShortLabel, shortLabel));
	}

	public String getCustom1() {
		return custom1;
	}

	public void setCustom1(String newCustom1) {
		String oldCustom1 = custom1;
		custom1 = newCustom1;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldCustom1, custom1));
	}

	public String getCustom2() {
		return custom2;
	}

	public void setCustom2(String newCustom2) {
		String oldCustom2 = custom2;
		custom2 = newCustom2;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldCustom2, custom2));
	}

	public String getCustom3() {
		return custom3;
	}

	public void setCustom3(String newCustom3) {
		String oldCustom3 = custom3;
		custom3 = newCustom3;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldCustom3, custom3));
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// EMF calls this when a contained SubTest or JoinedTest is moved to another container;
		// basicRemove takes it out of the list without sending the inverse update back again.
		switch (featureID) {
			case 2:
				return ((InternalEList<?>)getSubtests()).basicRemove(otherEnd, msgs);
			case 5:
				return ((InternalEList<?>)getJoinedtests()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getSubtests();
			case 3:
				return getManufactureID();
			case 4:
				return getVersion();
			case 5:
				return getJoinedtests();
			case 6:
				return getAuthor();
			case 7:
				return getDate();
			case 8:
				return getShortLabel();
			case 9:
				return getCustom1();
			case 10:
				return getCustom2();
			case 11:
				return getCustom3();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				getSubtests().clear();
				// Clears first and then copies the given collection, so the list ends up holding
				// exactly newValue's elements, each moved under this Test.
				getSubtests().addAll((Collection<? extends SubTest>)newValue);
				return;
			case 3:
				setManufactureID((String)newValue);
				return;
			case 4:
				setVersion((String)newValue);
				return;
			case 5:
				getJoinedtests().clear();
				getJoinedtests().addAll((Collection<? extends JoinedTest>)newValue);
				return;
			case 6:
				setAuthor((String)newValue);
				return;
			case 7:
				setDate((String)newValue);
				return;
			case 8:
				setShortLabel((String)newValue);
				return;
			case 9:
				setCustom1((String)newValue);
				return;
			case 10:
				setCustom2((String)newValue);
				return;
			case 11:
				setCustom3((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				getSubtests().clear();
				return;
			case 3:
				// Unsetting goes through the setter, so listeners see the reset as an ordinary SET
				// notification.
				setManufactureID(MANUFACTURE_ID_EDEFAULT);
				return;
			case 4:
				setVersion(VERSION_EDEFAULT);
				return;
			case 5:
				getJoinedtests().clear();
				return;
			case 6:
				setAuthor(AUTHOR_EDEFAULT);
				return;
			case 7:
				setDate(DATE_EDEFAULT);
				return;
			case 8:
				setShortLabel(SHORT_LABEL_EDEFAULT);
				return;
			case 9:
				setCustom1(CUSTOM1_EDEFAULT);
				return;
			case 10:
				setCustom2(CUSTOM2_EDEFAULT);
				return;
			case 11:
				setCustom3(CUSTOM3_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				return subtests != null && !subtests.isEmpty();
			case 3:
				// With a null default, a feature counts as set whenever it holds a non-null value.
				return MANUFACTURE_ID_EDEFAULT == null ? manufactureID != null : !MANUFACTURE_ID_EDEFAULT.equals(manufactureID);
			case 4:
				// Compared with 1.0 by equals: after setVersion("1.0") the feature reads as unset,
				// while setVersion(null) makes it set because null differs from the default.
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 5:
				return joinedtests != null && !joinedtests.isEmpty();
			case 6:
				return AUTHOR_EDEFAULT == null ? author != null : !AUTHOR_EDEFAULT.equals(author);
			case 7:
				return DATE_EDEFAULT == null ? date != null : !DATE_EDEFAULT.equals(date);
			case 8:
				return SHORT_LABEL_EDEFAULT == null ? shortLabel != null : !SHORT_LABEL_EDEFAULT.equals(shortLabel);
			case 9:
				return CUSTOM1_EDEFAULT == null ? custom1 != null : !CUSTOM1_EDEFAULT.equals(custom1);
			case 10:
				return CUSTOM2_EDEFAULT == null ? custom2 != null : !CUSTOM2_EDEFAULT.equals(custom2);
			case 11:
				return CUSTOM3_EDEFAULT == null ? custom3 != null : !CUSTOM3_EDEFAULT.equals(custom3);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy's attributes are not loaded, so only the inherited description is shown.
		if (eIsProxy()) return super.toString();

		// Appends the eight string attributes after ElementImpl's text and leaves out the two
		// child lists. For example, a fresh Test ends in "(manufactureID: null, version: 1.0,
		// author: null" followed by the remaining nulls.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (manufactureID: ");
		result.append(manufactureID);
		result.append(", version: ");
		result.append(version);
		result.append(", author: ");
		result.append(author);
		result.append(", date: ");
		result.append(date);
		result.append(", shortLabel: ");
		result.append(shortLabel);
		result.append(", custom1: ");
		result.append(custom1);
		result.append(", custom2: ");
		result.append(custom2);
		result.append(", custom3: ");
		result.append(custom3);
		result.append(')');
		return result.toString();
	}

} // TestImpl
