/*
 * Stores a grimace line's reference value and exposes it to EMF reflective access under feature ID
 * 7, the first number after Area's; every other ID is passed on to AreaImpl. The setter always
 * assigns the value but sends a SET notification, carrying the old and new value, only when
 * adapters are listening. eUnset resets the value to 0.0 and eIsSet compares against 0.0.
 */
package datamodelTlc.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelTlc.AreaTlcGrimaceLine;
import datamodelTlc.DatamodelTlcPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class AreaTlcGrimaceLineImpl extends AreaImpl implements AreaTlcGrimaceLine {
	/**
	 * Because eIsSet compares against this default, a reference value of exactly 0.0 counts as
	 * unset, the same as one never assigned.
	 */
	protected static final double REFERENCE_VALUE_EDEFAULT = 0.0;

	protected double referenceValue = REFERENCE_VALUE_EDEFAULT;

	protected AreaTlcGrimaceLineImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelTlcPackage.Literals.AREA_TLC_GRIMACE_LINE;
	}

	@Override
	public double getReferenceValue() {
		return referenceValue;
	}

	@Override
	public void setReferenceValue(double newReferenceValue) {
		double oldReferenceValue = referenceValue;
		referenceValue = newReferenceValue;
		// eNotificationRequired() avoids building a notification when no adapter is attached.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldReferenceValue, referenceValue));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7:
				return getReferenceValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7:
				// Unboxes a Double: any other type throws ClassCastException, and null throws
				// NullPointerException.
				setReferenceValue((Double)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7:
				setReferenceValue(REFERENCE_VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7:
				return referenceValue != REFERENCE_VALUE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the inherited form, since its own fields have not been loaded.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (referenceValue: ");
		result.append(referenceValue);
		result.append(')');
		return result.toString();
	}

} // AreaTlcGrimaceLineImpl
