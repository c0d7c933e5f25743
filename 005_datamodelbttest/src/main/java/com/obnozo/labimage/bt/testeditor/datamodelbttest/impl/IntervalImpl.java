/*
 * Holds an interval's bounds twice, as entered text and as double values, along with a symbol and
 * a colour. They are reachable through typed getters and setters and through EMF's reflective
 * eGet, eSet, eUnset and eIsSet. The reflective methods switch on feature IDs 2 to 7 and pass any
 * other ID to ElementImpl, which handles the inherited features. Each setter first stores the new
 * value and then, only if notification is required, sends a SET notification with the old and new
 * value.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Color;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * The model object Interval; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class IntervalImpl extends ElementImpl implements Interval {

	/**
	 * The three string features default to null, so eIsSet reports each of them as set once it
	 * holds any non-null value.
	 */
	protected static final String LOWER_BOUND_EDEFAULT = null;

	protected String lowerBound = LOWER_BOUND_EDEFAULT;

	protected static final String UPPER_BOUND_EDEFAULT = null;

	protected String upperBound = UPPER_BOUND_EDEFAULT;

	protected static final String SYMBOL_EDEFAULT = null;

	protected String symbol = SYMBOL_EDEFAULT;

	/**
	 * WHITE is the default colour, and setColor turns null into WHITE, so color never holds null.
	 */
	protected static final Color COLOR_EDEFAULT = Color.WHITE;

	protected Color color = COLOR_EDEFAULT;

	/**
	 * Both numeric bounds default to 0.0, so a bound that really is zero counts as unset in
	 * eIsSet.
	 */
	protected static final double LOWER_BOUND_VALUE_EDEFAULT = 0.0;

	protected double lowerBoundValue = LOWER_BOUND_VALUE_EDEFAULT;

	protected static final double UPPER_BOUND_VALUE_EDEFAULT = 0.0;

	protected double upperBoundValue = UPPER_BOUND_VALUE_EDEFAULT;

	protected IntervalImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.INTERVAL;
	}

	public String getLowerBound() {
		return lowerBound;
	}

	/**
	 * Feature ID 2 here must match the case in eGet, eSet, eUnset and eIsSet. Listeners are told
	 * only after the field already holds the new value.
	 */
	public void setLowerBound(String newLowerBound) {
		String oldLowerBound = lowerBound;
		lowerBound = newLowerBound;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldLowerBound, lowerBound));
	}

	public String getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(String newUpperBound) {
		String oldUpperBound = upperBound;
		upperBound = newUpperBound;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldUpperBound, upperBound));
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String newSymbol) {
		String oldSymbol = symbol;
		symbol = newSymbol;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldSymbol, symbol));
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color newColor) {
		Color oldColor = color;
		// setColor(null) on a white interval leaves the colour unchanged, but it still notifies,
		// with WHITE as both the old and the new value.
		color = newColor == null ? COLOR_EDEFAULT : newColor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldColor, color));
	}

	public double getLowerBoundValue() {
		return lowerBoundValue;
	}

	public void setLowerBoundValue(double newLowerBoundValue) {
		double oldLowerBoundValue = lowerBoundValue;
		lowerBoundValue = newLowerBoundValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldLowerBoundValue, lowerBoundValue));
	}

	public double getUpperBoundValue() {
		return upperBoundValue;
	}

	public void setUpperBoundValue(double newUpperBoundValue) {
		double oldUpperBoundValue = upperBoundValue;
		upperBoundValue = newUpperBoundValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldUpperBoundValue, upperBoundValue));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getLowerBound();
			case 3:
				return getUpperBound();
			case 4:
				return getSymbol();
			case 5:
				return getColor();
			case 6:
				// The double is boxed to a Double for the reflective caller.
				return getLowerBoundValue();
			case 7:
				return getUpperBoundValue();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				setLowerBound((String)newValue);
				return;
			case 3:
				setUpperBound((String)newValue);
				return;
			case 4:
				setSymbol((String)newValue);
				return;
			case 5:
				setColor((Color)newValue);
				return;
			case 6:
				// Unboxing a null newValue throws NullPointerException, and any other boxed type
				// throws ClassCastException, so reflective callers must pass a Double.
				setLowerBoundValue((Double)newValue);
				return;
			case 7:
				setUpperBoundValue((Double)newValue);
				return;
		}
		// IDs outside 2 to 7 belong to inherited features and are handled by ElementImpl.
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				setLowerBound(LOWER_BOUND_EDEFAULT);
				return;
			case 3:
				setUpperBound(UPPER_BOUND_EDEFAULT);
				return;
			case 4:
				setSymbol(SYMBOL_EDEFAULT);
				return;
			case 5:
				// Unset writes each default back through its setter, so listeners are notified as
				// for any other change.
				setColor(COLOR_EDEFAULT);
				return;
			case 6:
				setLowerBoundValue(LOWER_BOUND_VALUE_EDEFAULT);
				return;
			case 7:
				setUpperBoundValue(UPPER_BOUND_VALUE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				// With a null default this reduces to lowerBound != null.
				return LOWER_BOUND_EDEFAULT == null ? lowerBound != null : !LOWER_BOUND_EDEFAULT.equals(lowerBound);
			case 3:
				return UPPER_BOUND_EDEFAULT == null ? upperBound != null : !UPPER_BOUND_EDEFAULT.equals(upperBound);
			case 4:
				return SYMBOL_EDEFAULT == null ? symbol != null : !SYMBOL_EDEFAULT.equals(symbol);
			case 5:
				// Compares by identity with WHITE; since setColor never stores null, any other
				// stored colour counts as set.
				return color != COLOR_EDEFAULT;
			case 6:
				// Exact comparison with zero: 0.5 counts as set, while -0.0 compares equal to 0.0
				// and counts as unset.
				return lowerBoundValue != LOWER_BOUND_VALUE_EDEFAULT;
			case 7:
				return upperBoundValue != UPPER_BOUND_VALUE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the inherited text, without this class's fields.
		if (eIsProxy()) return super.toString();

		// Appends the fields to ElementImpl's text, for example " (lowerBound: 1, upperBound: 10,
		// symbol: null, color: ..., lowerBoundValue: 1.0, upperBoundValue: 10.0)".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (lowerBound: ");
		result.append(lowerBound);
		result.append(", upperBound: ");
		result.append(upperBound);
		result.append(", symbol: ");
		result.append(symbol);
		result.append(", color: ");
		result.append(color);
		result.append(", lowerBoundValue: ");
		result.append(lowerBoundValue);
		result.append(", upperBoundValue: ");
		result.append(upperBoundValue);
		result.append(')');
		return result.toString();
	}

} // IntervalImpl
