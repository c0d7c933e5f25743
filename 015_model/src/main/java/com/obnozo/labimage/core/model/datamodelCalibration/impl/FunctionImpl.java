/*
 * Holds one calibration function: an optional string id and an ordered list of double coefficients
 * that may repeat values. Typed accessors and the reflective eGet, eSet, eUnset and eIsSet methods
 * reach the same two fields through feature ids 0 (id) and 1 (coefficients). These ids must match
 * the order declared for Function in the calibration package.
 */
package com.obnozo.labimage.core.model.datamodelCalibration.impl;

import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationPackage;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EDataTypeEList;

public class FunctionImpl extends EObjectImpl implements Function {
	protected static final String ID_EDEFAULT = null;

	protected String id = ID_EDEFAULT;
	/**
	 * Created on the first getCoefficients() call; it stays null until then, which eIsSet treats
	 * as unset.
	 */
	protected EList<Double> coefficients;

	protected FunctionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelCalibrationPackage.Literals.FUNCTION;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String newId) {
		String oldId = id;
		id = newId;
		// Listeners get the old and new id only when some are attached; 0 is the id feature.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldId, id));
	}

	@Override
	public EList<Double> getCoefficients() {
		if (coefficients == null) {
			// The list is owned by this object under feature id 1, so its changes are reported as
			// changes to coefficients.
			coefficients = new EDataTypeEList<Double>(Double.class, this, 1);
		}
		return coefficients;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getId();
			case 1:
				return getCoefficients();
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
				getCoefficients().clear();
				// Replaces rather than appends: clear first, then add all; newValue must be a
				// Collection, or the cast throws.
				getCoefficients().addAll((Collection<? extends Double>)newValue);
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
				getCoefficients().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// With a null default this reduces to id != null.
				return ID_EDEFAULT == null ? id != null : !ID_EDEFAULT.equals(id);
			case 1:
				// A list never created and an empty list both count as unset.
				return coefficients != null && !coefficients.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// Proxies print only the base description, without field values.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (id: ");
		result.append(id);
		result.append(", coefficients: ");
		result.append(coefficients);
		result.append(')');
		return result.toString();
	}

} //FunctionImpl
