/*
 * Implements a band as an EMF object that adds two attributes to what PriorityElementImpl
 * provides: a double rf defaulting to 0.0 and a boolean visible defaulting to true. Each setter
 * stores its value and sends a SET notification when one is required. The reflective methods route
 * feature IDs 5 and 6 to these fields and pass any other ID to the superclass.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class BandImpl extends PriorityElementImpl implements Band {

	protected static final double RF_EDEFAULT = 0.0;

	protected double rf = RF_EDEFAULT;

	protected static final boolean VISIBLE_EDEFAULT = true;

	protected boolean visible = VISIBLE_EDEFAULT;

	protected BandImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.BAND;
	}

	public double getRf() {
		return rf;
	}

	/**
	 * The old value is kept before assignment so the notification for feature 5 reports both
	 * values; setting an equal value still notifies.
	 */
	public void setRf(double newRf) {
		double oldRf = rf;
		rf = newRf;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldRf, rf));
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean newVisible) {
		boolean oldVisible = visible;
		visible = newVisible;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldVisible, visible));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 5:
			return getRf();
		case 6:
			return isVisible();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * newValue must be a non-null Double for feature 5 and a non-null Boolean for feature 6,
	 * because a null fails on unboxing with a NullPointerException.
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 5:
			setRf((Double)newValue);
			return;
		case 6:
			setVisible((Boolean)newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
		case 5:
			setRf(RF_EDEFAULT);
			return;
		case 6:
			setVisible(VISIBLE_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Feature 6 counts as set only when visible is false, since true is its default; rf counts as
	 * set for any value that compares unequal to 0.0.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 5:
			return rf != RF_EDEFAULT;
		case 6:
			return visible != VISIBLE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	/**
	 * For example, rf 2.5 with visible true appends " (rf: 2.5, visible: true)" to the inherited
	 * text, while a proxy returns only the inherited text.
	 */
	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (rf: ");
		result.append(rf);
		result.append(", visible: ");
		result.append(visible);
		result.append(')');
		return result.toString();
	}

} // BandImpl
