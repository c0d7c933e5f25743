/*
 * Band area that adds a single int feature, change, on top of every band feature. Its reflective
 * methods answer feature id 15 and hand every other id up to AreaBtBandImpl, so 15 follows the
 * parent's highest id, 14. The setter and all four reflective methods use that same number.
 */
package datamodelbt.impl;

import datamodelbt.AreaBtBandCutoff;
import datamodelbt.DatamodelbtPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class AreaBtBandCutoffImpl extends AreaBtBandImpl implements AreaBtBandCutoff {
	/**
	 * Zero is both the default and the unset marker. eIsSet reports change as set only when it is
	 * non-zero, so a change explicitly set to 0 reads as unset.
	 */
	protected static final int CHANGE_EDEFAULT = 0;

	protected int change = CHANGE_EDEFAULT;

	protected AreaBtBandCutoffImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.AREA_BT_BAND_CUTOFF;
	}

	public int getChange() {
		return change;
	}

	/**
	 * Notifies only when adapters are attached and delivery is on. The event carries the old and
	 * new values under feature id 15.
	 */
	public void setChange(int newChange) {
		int oldChange = change;
		change = newChange;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldChange, change));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 15:
				return getChange();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 15:
				// The cast unboxes, so newValue must be a non-null Integer, or a
				// NullPointerException or ClassCastException follows.
				setChange((Integer)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 15:
				setChange(CHANGE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 15:
				return change != CHANGE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (change: ");
		result.append(change);
		result.append(')');
		return result.toString();
	}

} // AreaBtBandCutoffImpl
