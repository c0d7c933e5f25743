/*
 * Keeps two attributes of a variable element: a formula string that defaults to "0" and a run-time
 * flag that defaults to false. They are offered through plain getters and setters and through the
 * reflective eGet, eSet, eUnset and eIsSet under feature IDs 2 and 3. Each setter notifies
 * listeners with the old and new value only when notification is required. Unsetting writes the
 * default back through the setter, so it notifies too. eIsSet compares against these defaults
 * rather than tracking whether a setter was ever called.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

public class VariableImpl extends ElementImpl implements Variable {
	
	protected static final String FORMULA_EDEFAULT = "0";
	
	protected String formula = FORMULA_EDEFAULT;
	
	protected static final boolean SET_AT_RUN_TIME_EDEFAULT = false;
	
	protected boolean setAtRunTime = SET_AT_RUN_TIME_EDEFAULT;

	protected VariableImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.VARIABLE;
	}

	@Override
	public String getFormula() {
		return formula;
	}

	@Override
	public void setFormula(String newFormula) {
		String oldFormula = formula;
		formula = newFormula;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldFormula, formula));
	}

	@Override
	public boolean isSetAtRunTime() {
		return setAtRunTime;
	}

	@Override
	public void setSetAtRunTime(boolean newSetAtRunTime) {
		boolean oldSetAtRunTime = setAtRunTime;
		setAtRunTime = newSetAtRunTime;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldSetAtRunTime, setAtRunTime));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getFormula();
			case 3:
				return isSetAtRunTime();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				setFormula((String)newValue);
				return;
			case 3:
				// The cast unboxes the Boolean, so a null value for this feature throws
				// NullPointerException instead of clearing the flag.
				setSetAtRunTime((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				setFormula(FORMULA_EDEFAULT);
				return;
			case 3:
				setSetAtRunTime(SET_AT_RUN_TIME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				// Example: after setFormula("0") this returns false even though a setter ran;
				// after setFormula(null) it returns true, since "0".equals(null) is false.
				return FORMULA_EDEFAULT == null ? formula != null : !FORMULA_EDEFAULT.equals(formula);
			case 3:
				return setAtRunTime != SET_AT_RUN_TIME_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// A proxy prints only the inherited form, without its attribute values.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (formula: ");
		result.append(formula);
		result.append(", setAtRunTime: ");
		result.append(setAtRunTime);
		result.append(')');
		return result.toString();
	}

}
