/*
 * Holds an id, a name and a double value as three plain attributes. Each setter stores its value
 * and, when listeners are attached, emits a SET notification with the old and new values. The
 * reflective methods switch on the three feature ids and pass any other id to EObjectImpl.
 */
package datamodelCc.impl;

import datamodelCc.CriterionValue;
import datamodelCc.DatamodelCcPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class CriterionValueImpl extends EObjectImpl implements CriterionValue {
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;

	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final double VALUE_EDEFAULT = 0.0;

	/**
	 * The default is 0.0, and eIsSet compares with !=, so -0.0 reads as unset and NaN reads as
	 * set.
	 */
	protected double value = VALUE_EDEFAULT;

	protected CriterionValueImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCcPackage.Literals.CRITERION_VALUE;
	}

	public String getId() {
		return id;
	}

	public void setId(String newId) {
		String oldId = id;
		id = newId;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.CRITERION_VALUE__ID, oldId, id));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.CRITERION_VALUE__NAME, oldName, name));
	}

	public double getValue() {
		return value;
	}

	/**
	 * Fires a SET notification with the boxed old and new doubles, even when the two are equal.
	 */
	public void setValue(double newValue) {
		double oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, DatamodelCcPackage.CRITERION_VALUE__VALUE, oldValue, value));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION_VALUE__ID:
				return getId();
			case DatamodelCcPackage.CRITERION_VALUE__NAME:
				return getName();
			case DatamodelCcPackage.CRITERION_VALUE__VALUE:
				// Returned boxed as a Double.
				return getValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION_VALUE__ID:
				setId((String)newValue);
				return;
			case DatamodelCcPackage.CRITERION_VALUE__NAME:
				setName((String)newValue);
				return;
			case DatamodelCcPackage.CRITERION_VALUE__VALUE:
				// The Double cast is unboxed, so a null argument throws NullPointerException;
				// eUnset is the way to reset to 0.0.
				setValue((Double)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION_VALUE__ID:
				setId(ID_EDEFAULT);
				return;
			case DatamodelCcPackage.CRITERION_VALUE__NAME:
				setName(NAME_EDEFAULT);
				return;
			case DatamodelCcPackage.CRITERION_VALUE__VALUE:
				setValue(VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DatamodelCcPackage.CRITERION_VALUE__ID:
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case DatamodelCcPackage.CRITERION_VALUE__NAME:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case DatamodelCcPackage.CRITERION_VALUE__VALUE:
				// For example, a value set to 2.5 reports true, and a value set back to 0.0
				// reports false.
				return value != VALUE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// Proxies print only the inherited text. Otherwise id, name and value are appended, for
		// example (id: null, name: null, value: 0.0) for a new object.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", name: ");
		result.append(name);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}

} // CriterionValueImpl
