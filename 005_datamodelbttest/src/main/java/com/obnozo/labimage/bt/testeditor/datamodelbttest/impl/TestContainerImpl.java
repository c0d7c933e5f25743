/*
 * Holds the root list of Test objects as one EMF containment feature with ID 0, created lazily.
 * The reflective eGet, eSet, eUnset and eIsSet methods send ID 0 to that list and pass every other
 * ID to EObjectImpl. eInverseRemove lets the list drop a child that EMF moves to another
 * container.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.TestContainer;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import java.util.Collection;

/**
 * The model object TestContainer; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class TestContainerImpl extends EObjectImpl implements TestContainer {

	/**
	 * Stays null until getTests first runs, so eIsSet reads the field directly rather than
	 * creating the list.
	 */
	protected EList<Test> tests;

	protected TestContainerImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.TEST_CONTAINER;
	}

	public EList<Test> getTests() {
		if (tests == null) {
			// A containment list: adding a Test makes this object its container and takes the Test
			// out of any container it had before.
			tests = new EObjectContainmentEList<Test>(Test.class, this, 0);
		}
		return tests;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return ((InternalEList<?>)getTests()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getTests();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The list is cleared before the cast, so a newValue that is not a collection of
				// Test leaves it empty.
				getTests().clear();
				getTests().addAll((Collection<? extends Test>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getTests().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// An empty list counts as unset, the same as one never created.
				return tests != null && !tests.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // TestContainerImpl
