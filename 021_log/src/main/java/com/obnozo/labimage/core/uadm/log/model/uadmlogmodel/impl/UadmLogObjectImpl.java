/*
 * Holds one audit-trail entry as an EMF object, made of a moment in milliseconds and a message
 * kept in plain fields. Each setter stores the new value and, only when listeners are attached,
 * sends a SET notification carrying the old and new values. The reflective eGet, eSet, eUnset and
 * eIsSet methods map the package's feature ids onto these getters and setters and pass any other
 * id to the superclass.
 */
package com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.impl;

import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmLogObject;
import com.obnozo.labimage.core.uadm.log.model.uadmlogmodel.UadmlogmodelPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Model object for UadmLogObject.
 */
public class UadmLogObjectImpl extends EObjectImpl implements UadmLogObject {
	protected static final long MOMENT_EDEFAULT = 0L;

	protected long moment = MOMENT_EDEFAULT;

	protected static final String MESSAGE_EDEFAULT = null;

	protected String message = MESSAGE_EDEFAULT;

	/**
	 * Protected, so code outside this package gets instances from the factory's
	 * createUadmLogObject.
	 */
	protected UadmLogObjectImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Ties the object to the package's EClass; reading Literals builds the package if it is
		// not built yet.
		return UadmlogmodelPackage.Literals.UADM_LOG_OBJECT;
	}

	public long getMoment() {
		return moment;
	}

	public void setMoment(long newMoment) {
		long oldMoment = moment;
		moment = newMoment;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UadmlogmodelPackage.UADM_LOG_OBJECT__MOMENT, oldMoment, moment));
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String newMessage) {
		String oldMessage = message;
		message = newMessage;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UadmlogmodelPackage.UADM_LOG_OBJECT__MESSAGE, oldMessage, message));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case UadmlogmodelPackage.UADM_LOG_OBJECT__MOMENT:
				return getMoment();
			case UadmlogmodelPackage.UADM_LOG_OBJECT__MESSAGE:
				return getMessage();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case UadmlogmodelPackage.UADM_LOG_OBJECT__MOMENT:
				// Unboxes a Long: a null value throws a NullPointerException, and a value of
				// another type throws a ClassCastException.
				setMoment((Long)newValue);
				return;
			case UadmlogmodelPackage.UADM_LOG_OBJECT__MESSAGE:
				setMessage((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case UadmlogmodelPackage.UADM_LOG_OBJECT__MOMENT:
				// Unsetting sets the moment back to 0 and the message back to null through the
				// setters, so listeners are told.
				setMoment(MOMENT_EDEFAULT);
				return;
			case UadmlogmodelPackage.UADM_LOG_OBJECT__MESSAGE:
				setMessage(MESSAGE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case UadmlogmodelPackage.UADM_LOG_OBJECT__MOMENT:
				// A moment of 0 counts as unset, so an entry stamped at exactly 0 ms reads as
				// unset.
				return moment != MOMENT_EDEFAULT;
			case UadmlogmodelPackage.UADM_LOG_OBJECT__MESSAGE:
				return MESSAGE_EDEFAULT == null ? message != null : !MESSAGE_EDEFAULT.equals(message);
		}
		return super.eIsSet(featureID);
	}

} //UadmLogObjectImpl
