/*
 * Stores a priority element's integer priority, text value and contained steps. Typed accessors
 * and EMF's reflective methods reach them by switching on feature IDs 2, 3 and 4, and other IDs
 * fall through to ElementImpl. The setters notify listeners with the old and new value after
 * storing it. The step list is created on first access and owns its steps, so a step that is
 * removed or moved elsewhere leaves it through eInverseRemove.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import java.util.Collection;

/**
 * The model object PriorityElement; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class PriorityElementImpl extends ElementImpl implements PriorityElement {

	/**
	 * Priority 0 is the default, so eIsSet reports a priority of 0 as unset even when it was set
	 * explicitly.
	 */
	protected static final int PRIORITY_EDEFAULT = 0;

	protected int priority = PRIORITY_EDEFAULT;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	/**
	 * Null until getSteps() first runs.
	 */
	protected EList<Step> steps;

	protected PriorityElementImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.PRIORITY_ELEMENT;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * The notification uses feature ID 2, the same number that eGet, eSet, eUnset and eIsSet
	 * switch on; changing it in only one place breaks reflective access.
	 */
	public void setPriority(int newPriority) {
		int oldPriority = priority;
		priority = newPriority;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldPriority, priority));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldValue, value));
	}

	public EList<Step> getSteps() {
		if (steps == null) {
			// Feature ID 4 makes this object the container of every step added, under the steps
			// feature.
			steps = new EObjectContainmentEList<Step>(Step.class, this, 4);
		}
		return steps;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 4:
				// A step leaving this element for another container is taken out of the step list
				// here.
				return ((InternalEList<?>)getSteps()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getPriority();
			case 3:
				return getValue();
			case 4:
				return getSteps();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				// A null newValue throws NullPointerException on unboxing, and a Long or any other
				// non-Integer throws ClassCastException.
				setPriority((Integer)newValue);
				return;
			case 3:
				setValue((String)newValue);
				return;
			case 4:
				// Replaces the steps: the old ones are removed and lose this container before the
				// new ones are added.
				getSteps().clear();
				getSteps().addAll((Collection<? extends Step>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				// Writes 0 back through the setter, so listeners see the change.
				setPriority(PRIORITY_EDEFAULT);
				return;
			case 3:
				setValue(VALUE_EDEFAULT);
				return;
			case 4:
				getSteps().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				return priority != PRIORITY_EDEFAULT;
			case 3:
				// With a null default this is simply value != null.
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
			case 4:
				// Checks the field directly so that asking does not create an empty list.
				return steps != null && !steps.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		// For example, appends " (priority: 3, value: null)" to ElementImpl's text.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (priority: ");
		result.append(priority);
		result.append(", value: ");
		result.append(value);
		result.append(')');
		return result.toString();
	}

} // PriorityElementImpl
