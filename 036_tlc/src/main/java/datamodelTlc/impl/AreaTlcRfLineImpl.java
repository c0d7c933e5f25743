/*
 * Holds one double, rfValue, on top of the inherited area data. It can be read and written through
 * the typed getter and setter or through EMF's reflective eGet, eSet, eUnset and eIsSet under
 * feature ID 7, and any other ID is handed to AreaImpl.
 */
package datamodelTlc.impl;

import com.obnozo.labimage.core.model.datamodelProject.impl.AreaImpl;
import datamodelTlc.AreaTlcRfLine;
import datamodelTlc.DatamodelTlcPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class AreaTlcRfLineImpl extends AreaImpl implements AreaTlcRfLine {
	/**
	 * -1.0 is both the starting value and what eUnset restores, and eIsSet treats it as unset, so
	 * calling setRfValue(-1.0) makes the feature read as never set.
	 */
	protected static final double RF_VALUE_EDEFAULT = -1.0;

	protected double rfValue = RF_VALUE_EDEFAULT;

	protected AreaTlcRfLineImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelTlcPackage.Literals.AREA_TLC_RF_LINE;
	}

	@Override
	public double getRfValue() {
		return rfValue;
	}

	@Override
	public void setRfValue(double newRfValue) {
		double oldRfValue = rfValue;
		rfValue = newRfValue;
		// The notification is built only when an adapter is listening, and it is sent even when
		// the new value equals the old one.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldRfValue, rfValue));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 7:
				return getRfValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 7:
				setRfValue((Double)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 7:
				setRfValue(RF_VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 7:
				return rfValue != RF_VALUE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (rfValue: ");
		result.append(rfValue);
		result.append(')');
		return result.toString();
	}

} // AreaTlcRfLineImpl
