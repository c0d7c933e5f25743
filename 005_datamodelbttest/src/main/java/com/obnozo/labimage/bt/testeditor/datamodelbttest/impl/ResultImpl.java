/*
 * Represents a result with a text value, a container link back to the Step that owns it, a plain
 * reference to a ResultType and a contained RGBColor. The Step link is container feature 3, paired
 * with Step's result list (also feature 3). setResultsteps, eInverseAdd, eInverseRemove and
 * eBasicRemoveFromContainerFeature work together to keep both ends consistent, collecting
 * notifications in one chain that is dispatched at the end. The ResultType reference may be a
 * proxy and is resolved lazily on read. Features 0 and 1 fall through to ElementImpl in every
 * reflective switch.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest.impl;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestPackage;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.RGBColor;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Result;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.ResultType;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The model object Result; feature IDs follow the numbering of DatamodelbttestPackageImpl.
 */
public class ResultImpl extends ElementImpl implements Result {

	/**
	 * With a null default, eIsSet reports the string as set for any non-null value.
	 */
	protected static final String RESULT_STRING_EDEFAULT = null;

	protected String resultString = RESULT_STRING_EDEFAULT;

	/**
	 * Non-containment reference that may hold an unresolved proxy until getResultresulttype
	 * resolves it.
	 */
	protected ResultType resultresulttype;

	/**
	 * Containment reference: setRgbcolors makes the color a child of this Result, and a color
	 * leaving reports back through eInverseRemove with feature 5.
	 */
	protected RGBColor rgbcolors;

	protected ResultImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelbttestPackage.Literals.RESULT;
	}

	public String getResultString() {
		return resultString;
	}

	public void setResultString(String newResultString) {
		String oldResultString = resultString;
		resultString = newResultString;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldResultString, resultString));
	}

	public Step getResultsteps() {
		// A container only counts as the owning Step when this object sits in container feature 3;
		// under any other container the method returns null.
		if (eContainerFeatureID() != 3) return null;
		return (Step)eInternalContainer();
	}

	public NotificationChain basicSetResultsteps(Step newResultsteps, NotificationChain msgs) {
		msgs = eBasicSetContainer((InternalEObject)newResultsteps, 3, msgs);
		return msgs;
	}

	public void setResultsteps(Step newResultsteps) {
		// Work is needed when the container changes, or when the same object holds this Result
		// under another feature; a repeat call with the current owner only sends a touch
		// notification.
		if (newResultsteps != eInternalContainer() || (eContainerFeatureID() != 3 && newResultsteps != null)) {
			// Rejects placing this Result under one of its own descendants, which would form a
			// containment cycle.
			if (EcoreUtil.isAncestor(this, newResultsteps))
				throw new IllegalArgumentException("Recursive containment not allowed for " + toString());
			NotificationChain msgs = null;
			// Order matters: leave the old container first, then let the new Step insert this
			// Result into its list, then record the new container; every notification goes out
			// together at the end.
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newResultsteps != null)
				msgs = ((InternalEObject)newResultsteps).eInverseAdd(this, 3, Step.class, msgs);
			msgs = basicSetResultsteps(newResultsteps, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, newResultsteps, newResultsteps));
	}

	public ResultType getResultresulttype() {
		// If the stored value is a proxy, it is replaced by the resolved object, and a RESOLVE
		// notification is sent only when resolution yields a different instance.
		if (resultresulttype != null && resultresulttype.eIsProxy()) {
			InternalEObject oldResultresulttype = (InternalEObject)resultresulttype;
			resultresulttype = (ResultType)eResolveProxy(oldResultresulttype);
			if (resultresulttype != oldResultresulttype) {
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 4, oldResultresulttype, resultresulttype));
			}
		}
		return resultresulttype;
	}

	/**
	 * Returns the stored value without resolving; eGet uses this when called with resolve false.
	 */
	public ResultType basicGetResultresulttype() {
		return resultresulttype;
	}

	public void setResultresulttype(ResultType newResultresulttype) {
		ResultType oldResultresulttype = resultresulttype;
		resultresulttype = newResultresulttype;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldResultresulttype, resultresulttype));
	}

	public RGBColor getRgbcolors() {
		return rgbcolors;
	}

	public NotificationChain basicSetRgbcolors(RGBColor newRgbcolors, NotificationChain msgs) {
		RGBColor oldRgbcolors = rgbcolors;
		rgbcolors = newRgbcolors;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 5, oldRgbcolors, newRgbcolors);
			// Starts a chain when none is passed in and otherwise appends to it, so the caller
			// decides when everything is dispatched.
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setRgbcolors(RGBColor newRgbcolors) {
		if (newRgbcolors != rgbcolors) {
			NotificationChain msgs = null;
			if (rgbcolors != null)
				msgs = ((InternalEObject)rgbcolors).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 5, null, msgs);
			if (newRgbcolors != null)
				msgs = ((InternalEObject)newRgbcolors).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 5, null, msgs);
			msgs = basicSetRgbcolors(newRgbcolors, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, newRgbcolors, newRgbcolors));
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				// A Step is adding this Result to its list, so any previous owner is dropped first
				// and the object never has two parents.
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetResultsteps((Step)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 3:
				return basicSetResultsteps(null, msgs);
			case 5:
				return basicSetRgbcolors(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case 3:
				// Asks the owning Step to remove this Result from its list through the same
				// feature 3 that Step's eInverseRemove handles.
				return eInternalContainer().eInverseRemove(this, 3, Step.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 2:
				return getResultString();
			case 3:
				return getResultsteps();
			case 4:
				if (resolve) return getResultresulttype();
				return basicGetResultresulttype();
			case 5:
				return getRgbcolors();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 2:
				setResultString((String)newValue);
				return;
			case 3:
				setResultsteps((Step)newValue);
				return;
			case 4:
				setResultresulttype((ResultType)newValue);
				return;
			case 5:
				setRgbcolors((RGBColor)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 2:
				setResultString(RESULT_STRING_EDEFAULT);
				return;
			case 3:
				// Unsetting the container takes this Result out of its owning Step's list.
				setResultsteps((Step)null);
				return;
			case 4:
				setResultresulttype((ResultType)null);
				return;
			case 5:
				setRgbcolors((RGBColor)null);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 2:
				return RESULT_STRING_EDEFAULT == null ? resultString != null : !RESULT_STRING_EDEFAULT.equals(resultString);
			case 3:
				return getResultsteps() != null;
			case 4:
				return resultresulttype != null;
			case 5:
				return rgbcolors != null;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (resultString: ");
		result.append(resultString);
		result.append(')');
		return result.toString();
	}

} // ResultImpl
