/*
 * Models a test step with a condition string, an abort flag, a manipulate string, an int index, a
 * contained list of Results and a contained Interval. The Results list is bidirectional, because
 * each Result's container feature 3 points back here. For that reason eInverseAdd and
 * eInverseRemove for feature 3 only touch the list through basicAdd and basicRemove, and
 * ResultImpl handles the Result side. The Interval is a one-way containment managed by
 * setStepinterval and basicSetStepinterval with a shared notification chain. The class extends
 * EObjectImpl directly, so its feature IDs start at 0.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Interval;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;
import java.util.Collection;

/**
 * The model object Step; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class StepImpl extends EObjectImpl implements Step {

	protected static final String CONDITION_EDEFAULT = null;

	protected String condition = CONDITION_EDEFAULT;

	protected static final boolean ABORT_EDEFAULT = false;

	/**
	 * Defaults to false, and eIsSet reports it only when it is true.
	 */
	protected boolean abort = ABORT_EDEFAULT;

	protected static final String MANIPULATE_EDEFAULT = null;

	protected String manipulate = MANIPULATE_EDEFAULT;

	/**
	 * Created lazily by getStepresults; null and empty both count as unset.
	 */
	protected EList<Result> stepresults;

	protected static final int INDEX_EDEFAULT = 0;

	/**
	 * No check keeps the index unique or within a range; it is stored as given.
	 */
	protected int index = INDEX_EDEFAULT;

	protected Interval stepinterval;

	protected StepImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.STEP;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String newCondition) {
		String oldCondition = condition;
		condition = newCondition;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldCondition, condition));
	}

	public boolean isAbort() {
		return abort;
	}

	public void setAbort(boolean newAbort) {
		boolean oldAbort = abort;
		abort = newAbort;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldAbort, abort));
	}

	public String getManipulate() {
		return manipulate;
	}

	public void setManipulate(String newManipulate) {
		String oldManipulate = manipulate;
		manipulate = newManipulate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldManipulate, manipulate));
	}

	public EList<Result> getStepresults() {
		if (stepresults == null) {
			// Containment list with an inverse: adding a Result here also sets that Result's
			// container feature 3 to this Step, and removing it clears that link.
			stepresults = new EObjectContainmentWithInverseEList<Result>(Result.class, this, 3, 3);
		}
		return stepresults;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int newIndex) {
		int oldIndex = index;
		index = newIndex;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldIndex, index));
	}

	public Interval getStepinterval() {
		return stepinterval;
	}

	public NotificationChain basicSetStepinterval(Interval newStepinterval, NotificationChain msgs) {
		Interval oldStepinterval = stepinterval;
		stepinterval = newStepinterval;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 5, oldStepinterval, newStepinterval);
			// Appends to the caller's chain, or starts one, so several changes can be dispatched
			// together.
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setStepinterval(Interval newStepinterval) {
		// A different Interval causes the old one to be detached and the new one attached as this
		// Step's child in feature 5 before the field changes; passing the current Interval only
		// sends a touch notification.
		if (newStepinterval != stepinterval) {
			NotificationChain msgs = null;
			if (stepinterval != null)
				msgs = ((InternalEObject)stepinterval).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 5, null, msgs);
			if (newStepinterval != null)
				msgs = ((InternalEObject)newStepinterval).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 5, null, msgs);
			msgs = basicSetStepinterval(newStepinterval, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, newStepinterval, newStepinterval));
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				// Reached from ResultImpl.setResultsteps after the Result has left its old
				// container; basicAdd inserts without calling back into the Result, which would
				// otherwise loop.
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getStepresults()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				return ((InternalEList<?>)getStepresults()).basicRemove(otherEnd, msgs);
			case 5:
				// The contained Interval is moving to another container, so only the field is
				// cleared here.
				return basicSetStepinterval(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getCondition();
			case 1:
				return isAbort();
			case 2:
				return getManipulate();
			case 3:
				return getStepresults();
			case 4:
				return getIndex();
			case 5:
				return getStepinterval();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setCondition((String)newValue);
				return;
			case 1:
				// Unboxing means a null Boolean throws NullPointerException; eUnset restores the
				// default instead.
				setAbort((Boolean)newValue);
				return;
			case 2:
				setManipulate((String)newValue);
				return;
			case 3:
				// Clears the list and then adds every element; because the list has an inverse,
				// each added Result is first detached from its previous container.
				getStepresults().clear();
				getStepresults().addAll((Collection<? extends Result>)newValue);
				return;
			case 4:
				setIndex((Integer)newValue);
				return;
			case 5:
				setStepinterval((Interval)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setCondition(CONDITION_EDEFAULT);
				return;
			case 1:
				setAbort(ABORT_EDEFAULT);
				return;
			case 2:
				setManipulate(MANIPULATE_EDEFAULT);
				return;
			case 3:
				getStepresults().clear();
				return;
			case 4:
				setIndex(INDEX_EDEFAULT);
				return;
			case 5:
				setStepinterval((Interval)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// With a null default, any non-null condition counts as set.
				return CONDITION_EDEFAULT == null ? condition != null : !CONDITION_EDEFAULT.equals(condition);
			case 1:
				return abort != ABORT_EDEFAULT;
			case 2:
				return MANIPULATE_EDEFAULT == null ? manipulate != null : !MANIPULATE_EDEFAULT.equals(manipulate);
			case 3:
				return stepresults != null && !stepresults.isEmpty();
			case 4:
				return index != INDEX_EDEFAULT;
			case 5:
				return stepinterval != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		// Only the attributes are printed; the Results list and the Interval are left out.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (condition: ");
		result.append(condition);
		result.append(", abort: ");
		result.append(abort);
		result.append(", manipulate: ");
		result.append(manipulate);
		result.append(", index: ");
		result.append(index);
		result.append(')');
		return result.toString();
	}

} // StepImpl
