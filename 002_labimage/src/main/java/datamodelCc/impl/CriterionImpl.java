/*
 * Models a named criterion with an id, which owns an ordered list of criterion values. Setters
 * store the value and, when listeners are attached, emit a SET notification with the old and new
 * values. The value list is created on first access and works as a containment list. The
 * reflective methods switch on the three feature ids and hand any other id to EObjectImpl.
 */
package datamodelCc.impl;

import datamodelCc.Criterion;
import datamodelCc.CriterionValue;
import datamodelCc.DatamodelCcPackage;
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

public class CriterionImpl extends EObjectImpl implements Criterion {
	/**
	 * The default is null, so eIsSet reports the id as set exactly when it is non-null, and eUnset
	 * writes null back.
	 */
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	/**
	 * Stays null until getCriterionValues first runs; eIsSet counts both null and an empty list as
	 * unset.
	 */
	protected EList<CriterionValue> criterionValues;

	protected CriterionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCcPackage.Literals.CRITERION;
	}

	public String getId() {
		return id;
	}

	/**
	 * There is no equality check, so a SET notification goes out even when the new id equals the
	 * old one.
	 */
	public void setId(String newId) {
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.CRITERION__ID, oldId, id));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.CRITERION__NAME, oldName, name));
	}

	/**
	 * Adding a value makes this criterion its container; a value already contained elsewhere is
	 * moved out of its previous container.
	 */
	public EList<CriterionValue> getCriterionValues() {
		if (criterionValues == null) {
			criterionValues = new EObjectContainmentEList<CriterionValue>(CriterionValue.class, this, DatamodelCcPackage.CRITERION__CRITERION_VALUES);
		}
		return criterionValues;
	}

	/**
	 * Runs when a contained value moves to another container; basicRemove drops it from the list
	 * without calling back into the value.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION__CRITERION_VALUES:
				return ((InternalEList<?>)getCriterionValues()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION__ID:
				return getId();
			case DatamodelCcPackage.CRITERION__NAME:
				return getName();
			case DatamodelCcPackage.CRITERION__CRITERION_VALUES:
				return getCriterionValues();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION__ID:
				setId((String)newValue);
				return;
			case DatamodelCcPackage.CRITERION__NAME:
				setName((String)newValue);
				return;
			case DatamodelCcPackage.CRITERION__CRITERION_VALUES:
				// Clears first, so the list ends up holding exactly the elements of newValue; that
				// argument must be a Collection of CriterionValue.
				getCriterionValues().clear();
				getCriterionValues().addAll((Collection<? extends CriterionValue>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION__ID:
				setId(ID_EDEFAULT);
				return;
			case DatamodelCcPackage.CRITERION__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatamodelCcPackage.CRITERION__CRITERION_VALUES:
				getCriterionValues().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION__ID:
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case DatamodelCcPackage.CRITERION__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatamodelCcPackage.CRITERION__CRITERION_VALUES:
				return criterionValues != null && !criterionValues.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the inherited text. Otherwise id and name are appended, for example
		// (id: null, name: null) for a new object.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(')');
		return result.toString();
	}

} // CriterionImpl
