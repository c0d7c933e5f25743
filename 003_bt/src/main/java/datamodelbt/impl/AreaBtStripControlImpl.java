/*
 * Analysis strip that also records a control type. It answers feature id 22, after the analysis id
 * 21, and hands every other id up the chain. The patient strip, a sibling subclass of the same
 * analysis strip, also uses 22 for its own feature. This does not clash, because each object's
 * switches only see its own class chain.
 */
package datamodelbt.impl;

import datamodelbt.AreaBtStripControl;
import datamodelbt.ControlType;
import datamodelbt.DatamodelbtPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class AreaBtStripControlImpl extends AreaBtStripAnalysisImpl implements AreaBtStripControl {
	/**
	 * POSITIVE is the default, so a control of that type reads as unset in eIsSet, and eUnset
	 * turns any other type back to POSITIVE.
	 */
	protected static final ControlType CONTROL_TYPE_EDEFAULT = ControlType.POSITIVE;

	protected ControlType controlType = CONTROL_TYPE_EDEFAULT;

	protected AreaBtStripControlImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbtPackage.Literals.AREA_BT_STRIP_CONTROL;
	}

	public ControlType getControlType() {
		return controlType;
	}

	/**
	 * Null is accepted and stored. It then counts as set, since eIsSet compares by identity
	 * against POSITIVE.
	 */
	public void setControlType(ControlType newControlType) {
		ControlType oldControlType = controlType;
		controlType = newControlType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 22, oldControlType, controlType));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 22:
				return getControlType();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 22:
				setControlType((ControlType)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 22:
				setControlType(CONTROL_TYPE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 22:
				return controlType != CONTROL_TYPE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the parent's text. Otherwise the control type is appended after the
		// strip and analysis values.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (controlType: ");
		result.append(controlType);
		result.append(')');
		return result.toString();
	}

} // AreaBtStripControlImpl
