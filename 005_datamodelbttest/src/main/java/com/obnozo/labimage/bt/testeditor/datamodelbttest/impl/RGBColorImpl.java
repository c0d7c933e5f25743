/*
 * Holds one color as three int channels (red, green and blue), each defaulting to 0, reachable
 * through typed getters and setters and through the reflective eGet, eSet, eUnset and eIsSet
 * switches keyed by feature IDs 0, 1 and 2. Each setter stores the value first and then, only if
 * an adapter is listening, sends a SET notification with the old and new values, so reflective
 * writes notify exactly like direct calls.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.RGBColor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * The model object RGBColor; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class RGBColorImpl extends EObjectImpl implements RGBColor {

	/**
	 * No range is enforced on any channel: any int, including negatives or values above 255, is
	 * stored as given.
	 */
	protected static final int RED_EDEFAULT = 0;

	protected int red = RED_EDEFAULT;

	protected static final int GREEN_EDEFAULT = 0;

	protected int green = GREEN_EDEFAULT;

	protected static final int BLUE_EDEFAULT = 0;

	protected int blue = BLUE_EDEFAULT;

	protected RGBColorImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.RGB_COLOR;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int newRed) {
		int oldRed = red;
		red = newRed;
		// The old value is captured before the assignment so the notification can report both, and
		// the check skips building a notification when nothing is listening.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldRed, red));
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int newGreen) {
		int oldGreen = green;
		green = newGreen;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldGreen, green));
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int newBlue) {
		int oldBlue = blue;
		blue = newBlue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldBlue, blue));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getRed();
			case 1:
				return getGreen();
			case 2:
				return getBlue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The cast unboxes an Integer, so a null newValue throws NullPointerException
				// instead of resetting the channel; eUnset is the way to restore the default.
				setRed((Integer)newValue);
				return;
			case 1:
				setGreen((Integer)newValue);
				return;
			case 2:
				setBlue((Integer)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setRed(RED_EDEFAULT);
				return;
			case 1:
				setGreen(GREEN_EDEFAULT);
				return;
			case 2:
				setBlue(BLUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// A channel counts as set only when it differs from 0, so explicitly setting 0
				// still reads as unset.
				return red != RED_EDEFAULT;
			case 1:
				return green != GREEN_EDEFAULT;
			case 2:
				return blue != BLUE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (red: ");
		result.append(red);
		result.append(", green: ");
		result.append(green);
		result.append(", blue: ");
		result.append(blue);
		result.append(')');
		return result.toString();
	}

} // RGBColorImpl
