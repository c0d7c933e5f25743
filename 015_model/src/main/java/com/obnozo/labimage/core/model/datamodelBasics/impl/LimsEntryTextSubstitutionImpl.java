/*
 * Holds one pair of strings, a term and its substitute, as an EMF model object. Each setter stores
 * the new value and sends a SET notification with the old and new value, but only when
 * eNotificationRequired reports listening adapters. The reflective eGet, eSet, eUnset and eIsSet
 * methods route feature ID 0 to the term and 1 to the substitute. They hand any other ID to
 * EObjectImpl.
 */
package com.obnozo.labimage.core.model.datamodelBasics.impl;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class LimsEntryTextSubstitutionImpl extends EObjectImpl implements LimsEntryTextSubstitution {
	/**
	 * Both attributes default to null, so a freshly created object reports neither of them as set.
	 */
	protected static final String TERM_EDEFAULT = null;

	protected String term = TERM_EDEFAULT;

	protected static final String SUBSTITUTE_EDEFAULT = null;

	protected String substitute = SUBSTITUTE_EDEFAULT;

	protected LimsEntryTextSubstitutionImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelBasicsPackage.Literals.LIMS_ENTRY_TEXT_SUBSTITUTION;
	}

	@Override
	public String getTerm() {
		return term;
	}

	@Override
	public void setTerm(String newTerm) {
		// The old value is captured before the write so the notification can tell listeners what
		// was replaced.
		String oldTerm = term;
		term = newTerm;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldTerm, term));
	}

	@Override
	public String getSubstitute() {
		return substitute;
	}

	@Override
	public void setSubstitute(String newSubstitute) {
		String oldSubstitute = substitute;
		substitute = newSubstitute;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldSubstitute, substitute));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getTerm();
			case 1:
				return getSubstitute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setTerm((String)newValue);
				return;
			case 1:
				setSubstitute((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Unsetting writes the null default through the setter, so listeners are told of
				// the reset just as for a normal set.
				setTerm(TERM_EDEFAULT);
				return;
			case 1:
				setSubstitute(SUBSTITUTE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// With a null default this reduces to term != null, so an empty string already
				// counts as set.
				return TERM_EDEFAULT == null ? term != null : !TERM_EDEFAULT.equals(term);
			case 1:
				return SUBSTITUTE_EDEFAULT == null ? substitute != null : !SUBSTITUTE_EDEFAULT.equals(substitute);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		// An unresolved proxy prints only the inherited form, without its attribute fields.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (term: ");
		result.append(term);
		result.append(", substitute: ");
		result.append(substitute);
		result.append(')');
		return result.toString();
	}

} // LimsEntryTextSubstitutionImpl
