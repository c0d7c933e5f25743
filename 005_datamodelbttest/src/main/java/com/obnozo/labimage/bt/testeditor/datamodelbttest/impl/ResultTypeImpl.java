/*
 * Models a result type owned by a SubTest that also holds a non-containment list of Result
 * objects. The owner link is container feature 3 on this side and is paired with SubTest's
 * resulttypes list at feature 9. For that reason setResulttypessubtest and
 * eBasicRemoveFromContainerFeature call into the SubTest with 9, while eInverseAdd and
 * eInverseRemove on this side handle 3. Features below 2 are delegated to ElementImpl.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import java.util.Collection;

/**
 * The model object ResultType; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class ResultTypeImpl extends ElementImpl implements ResultType {

	/**
	 * Created lazily by getResulttyperesults; until the first read it stays null, which eIsSet
	 * treats the same as an empty list.
	 */
	protected EList<Result> resulttyperesults;

	protected ResultTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.RESULT_TYPE;
	}

	public EList<Result> getResulttyperesults() {
		if (resulttyperesults == null) {
			// A resolving list: Results are referenced, not owned, and proxies in it are resolved
			// when elements are read.
			resulttyperesults = new EObjectResolvingEList<Result>(Result.class, this, 2);
		}
		return resulttyperesults;
	}

	public SubTest getResulttypessubtest() {
		if (eContainerFeatureID() != 3) return null;
		return (SubTest)eInternalContainer();
	}

	public NotificationChain basicSetResulttypessubtest(SubTest newResulttypessubtest, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newResulttypessubtest, 3, msgs);
		return msgs;
	}

	public void setResulttypessubtest(SubTest newResulttypessubtest) {
		// Proceeds when the owner changes, or when the same object holds this ResultType under a
		// feature other than 3; a repeat call with the current owner only sends a touch
		// notification.
		if (newResulttypessubtest != eInternalContainer() || (eContainerFeatureID() != 3 && newResulttypessubtest != null)) {
			if (EcoreUtil.isAncestor(this, newResulttypessubtest))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newResulttypessubtest != null)
				msgs = ((InternalEObject)newResulttypessubtest).eInverseAdd(this, 9, SubTest.class, msgs);
			msgs = basicSetResulttypessubtest(newResulttypessubtest, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, newResulttypessubtest, newResulttypessubtest));
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				// Detaches from any earlier owner first so the object is contained by only one
				// parent.
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetResulttypessubtest((SubTest)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				return basicSetResulttypessubtest(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case 3:
				return eInternalContainer().eInverseRemove(this, 9, SubTest.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getResulttyperesults();
			case 3:
				return getResulttypessubtest();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				// Replacement clears the list and then adds all elements; newValue must be a
				// Collection of Result, or the cast fails.
				getResulttyperesults().clear();
				getResulttyperesults().addAll((Collection<? extends Result>)newValue);
				return;
			case 3:
				setResulttypessubtest((SubTest)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				getResulttyperesults().clear();
				return;
			case 3:
				setResulttypessubtest((SubTest)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				return resulttyperesults != null && !resulttyperesults.isEmpty();
			case 3:
				return getResulttypessubtest() != null;
		}
		return super.eIsSet(featureID);
	}

} // ResultTypeImpl
