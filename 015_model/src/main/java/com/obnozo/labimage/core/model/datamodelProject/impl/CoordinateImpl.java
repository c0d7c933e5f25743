/*
 * Holds a point with four integer components x, y, z and t as an EMF model object, each defaulting
 * to 0. Every setter stores the new value and then, only when an adapter is listening, sends a SET
 * notification carrying the feature ID (0 to 3) with the old and new value. The reflective eGet,
 * eSet, eUnset and eIsSet map those same IDs to the typed accessors and pass any other ID to the
 * superclass. IDs 0, 1, 2 and 3 therefore have to match the x, y, z, t order in which the package
 * creates the Coordinate features.
 */
package com.obnozo.labimage.core.model.datamodelProject.impl;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectPackage;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class CoordinateImpl extends EObjectImpl implements Coordinate {
	protected static final int X_EDEFAULT = 0;

	protected int x = X_EDEFAULT;

	protected static final int Y_EDEFAULT = 0;

	protected int y = Y_EDEFAULT;

	protected static final int Z_EDEFAULT = 0;

	protected int z = Z_EDEFAULT;

	protected static final int T_EDEFAULT = 0;

	protected int t = T_EDEFAULT;

	/**
	 * Protected, so code outside this package and its subclasses cannot call it; the project
	 * factory's createCoordinate is the way to get an instance.
	 */
	protected CoordinateImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelProjectPackage.Literals.COORDINATE;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public void setX(int newX) {
		// The old value is saved before the write so the notification can report both values, and
		// the notification is only built when something listens.
		int oldX = x;
		x = newX;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldX, x));
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public void setY(int newY) {
		int oldY = y;
		y = newY;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldY, y));
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public void setZ(int newZ) {
		int oldZ = z;
		z = newZ;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldZ, z));
	}

	@Override
	public int getT() {
		return t;
	}

	@Override
	public void setT(int newT) {
		int oldT = t;
		t = newT;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldT, t));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getX();
			case 1:
				return getY();
			case 2:
				return getZ();
			case 3:
				return getT();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The cast unboxes an Integer before the field changes: a null value throws
				// NullPointerException and a value of another type throws ClassCastException.
				setX((Integer)newValue);
				return;
			case 1:
				setY((Integer)newValue);
				return;
			case 2:
				setZ((Integer)newValue);
				return;
			case 3:
				setT((Integer)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Unsetting writes the default 0 through the setter, so listeners see an ordinary
				// SET notification.
				setX(X_EDEFAULT);
				return;
			case 1:
				setY(Y_EDEFAULT);
				return;
			case 2:
				setZ(Z_EDEFAULT);
				return;
			case 3:
				setT(T_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// A component counts as set only when it differs from 0; for example, after
				// setX(0), eIsSet(0) is false.
				return x != X_EDEFAULT;
			case 1:
				return y != Y_EDEFAULT;
			case 2:
				return z != Z_EDEFAULT;
			case 3:
				return t != T_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the superclass form, without the four values.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (x: ");
		result.append(x);
		result.append(", y: ");
		result.append(y);
		result.append(", z: ");
		result.append(z);
		result.append(", t: ");
		result.append(t);
		result.append(')');
		return result.toString();
	}

} // CoordinateImpl
