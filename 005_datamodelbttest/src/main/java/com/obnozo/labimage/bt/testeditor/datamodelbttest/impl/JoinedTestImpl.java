/*
 * Keeps a joined test's variables, result types and unspecific priority elements in three
 * containment lists. Each list is created lazily on first access. EMF's reflective methods reach
 * the lists under feature IDs 2, 3 and 4 and pass any other ID to ElementImpl. Because the lists
 * contain their elements, adding an object to one takes it out of its previous container, and
 * eInverseRemove is how that removal reaches the right list here.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.UnspecificPriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Variable;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import java.util.Collection;

/**
 * The model object JoinedTest; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class JoinedTestImpl extends ElementImpl implements JoinedTest {

	/**
	 * Null until getVariables() first runs, so code in this class must use the getter or check for
	 * null, as eIsSet does.
	 */
	protected EList<Variable> variables;

	protected EList<ResultType> resulttypes;

	protected EList<UnspecificPriorityElement> unspecificpriorityelements;

	protected JoinedTestImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.JOINED_TEST;
	}

	public EList<Variable> getVariables() {
		if (variables == null) {
			// Feature ID 2 tells the list which feature its notifications belong to and which
			// containing feature its elements get.
			variables = new EObjectContainmentEList<Variable>(Variable.class, this, 2);
		}
		return variables;
	}

	public EList<ResultType> getResulttypes() {
		if (resulttypes == null) {
			resulttypes = new EObjectContainmentEList<ResultType>(ResultType.class, this, 3);
		}
		return resulttypes;
	}

	public EList<UnspecificPriorityElement> getUnspecificpriorityelements() {
		if (unspecificpriorityelements == null) {
			unspecificpriorityelements = new EObjectContainmentEList<UnspecificPriorityElement>(UnspecificPriorityElement.class, this, 4);
		}
		return unspecificpriorityelements;
	}

	/**
	 * Called by EMF when a contained object leaves this container, for example when it is added to
	 * another one. basicRemove drops the object without sending the inverse call back again.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 2:
				return ((InternalEList<?>)getVariables()).basicRemove(otherEnd, msgs);
			case 3:
				return ((InternalEList<?>)getResulttypes()).basicRemove(otherEnd, msgs);
			case 4:
				return ((InternalEList<?>)getUnspecificpriorityelements()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getVariables();
			case 3:
				return getResulttypes();
			case 4:
				return getUnspecificpriorityelements();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				// eSet replaces the whole content: the old elements are removed and lose this
				// container before the new collection's elements are added.
				getVariables().clear();
				getVariables().addAll((Collection<? extends Variable>)newValue);
				return;
			case 3:
				getResulttypes().clear();
				getResulttypes().addAll((Collection<? extends ResultType>)newValue);
				return;
			case 4:
				getUnspecificpriorityelements().clear();
				getUnspecificpriorityelements().addAll((Collection<? extends UnspecificPriorityElement>)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				// Unset empties the list rather than discarding it, so eIsSet afterwards returns
				// false.
				getVariables().clear();
				return;
			case 3:
				getResulttypes().clear();
				return;
			case 4:
				getUnspecificpriorityelements().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				// A list that was never created and a created but empty list both count as unset;
				// checking the field avoids creating a list just to ask.
				return variables != null && !variables.isEmpty();
			case 3:
				return resulttypes != null && !resulttypes.isEmpty();
			case 4:
				return unspecificpriorityelements != null && !unspecificpriorityelements.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // JoinedTestImpl
