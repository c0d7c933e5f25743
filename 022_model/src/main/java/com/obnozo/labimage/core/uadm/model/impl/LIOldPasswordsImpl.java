/*
 * Implements one former password of a user as an EMF object whose owning user is its container
 * rather than a stored field. setUser, eInverseAdd, eInverseRemove and
 * eBasicRemoveFromContainerFeature keep both sides in step. When an entry moves, it leaves the old
 * user's oldPasses list, joins the new user's list through that user's eInverseAdd, records its
 * new container, and the gathered notifications are sent once. The change date and the hash are
 * plain fields with SET notifications, and the reflective methods route the LI_OLD_PASSWORDS__*
 * ids to these members.
 */
package com.obnozo.labimage.core.uadm.model.impl;

import com.obnozo.labimage.core.uadm.model.LIOldPasswords;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.util.Date;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * Model object for LIOldPasswords, one former password hash of a user. Feature ids are the
 * LI_OLD_PASSWORDS__* constants of UammodelPackage.
 */
public class LIOldPasswordsImpl extends EObjectImpl implements LIOldPasswords {
	/**
	 * Both defaults are null, so eIsSet treats any non-null date or hash as set.
	 */
	protected static final Date CHANGE_DATE_EDEFAULT = null;

	protected Date changeDate = CHANGE_DATE_EDEFAULT;

	protected static final String PASSWORD_EDEFAULT = null;

	protected String password = PASSWORD_EDEFAULT;

	protected LIOldPasswordsImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return UammodelPackage.Literals.LI_OLD_PASSWORDS;
	}

	public Date getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(Date newChangeDate) {
		Date oldChangeDate = changeDate;
		changeDate = newChangeDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_OLD_PASSWORDS__CHANGE_DATE, oldChangeDate, changeDate));
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String newPassword) {
		String oldPassword = password;
		password = newPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_OLD_PASSWORDS__PASSWORD, oldPassword, password));
	}

	/**
	 * The User reference is the container side of LIUser.oldPasses.
	 */
	public LIUser getUser() {
		// An entry held through some other containment feature is not treated as having a user, so
		// the method returns null.
		if (eContainerFeatureID() != UammodelPackage.LI_OLD_PASSWORDS__USER) return null;
		return (LIUser)eInternalContainer();
	}

	public NotificationChain basicSetUser(LIUser newUser, NotificationChain msgs) {
		// Changes only this side of the link, recording the container and the feature id; setUser
		// and eInverseAdd take care of the user's list.
		msgs = eBasicSetContainer((InternalEObject)newUser, UammodelPackage.LI_OLD_PASSWORDS__USER, msgs);
		return msgs;
	}

	public void setUser(LIUser newUser) {
		// Work is needed when the user differs, or when the same object holds this entry through
		// another feature. Setting the same user again only sends a SET notification whose old and
		// new values are equal.
		if (newUser != eInternalContainer() || (eContainerFeatureID() != UammodelPackage.LI_OLD_PASSWORDS__USER && newUser != null)) {
			NotificationChain msgs = null;
			// Detaching first sends the old user its inverse remove, so the entry leaves that
			// user's oldPasses list before it joins another.
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			// Asks the new user to add this entry to its oldPasses list; the next call records the
			// container on this side.
			if (newUser != null)
				msgs = ((InternalEObject)newUser).eInverseAdd(this, UammodelPackage.LI_USER__OLD_PASSES, LIUser.class, msgs);
			msgs = basicSetUser(newUser, msgs);
			// The notifications from removal, addition and the container change are gathered in
			// msgs and sent together here, once both sides agree.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_OLD_PASSWORDS__USER, newUser, newUser));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case UammodelPackage.LI_OLD_PASSWORDS__USER:
				return getUser();
			case UammodelPackage.LI_OLD_PASSWORDS__CHANGE_DATE:
				return getChangeDate();
			case UammodelPackage.LI_OLD_PASSWORDS__PASSWORD:
				return getPassword();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case UammodelPackage.LI_OLD_PASSWORDS__USER:
				setUser((LIUser)newValue);
				return;
			case UammodelPackage.LI_OLD_PASSWORDS__CHANGE_DATE:
				setChangeDate((Date)newValue);
				return;
			case UammodelPackage.LI_OLD_PASSWORDS__PASSWORD:
				setPassword((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case UammodelPackage.LI_OLD_PASSWORDS__USER:
				// Unsetting detaches the entry from its user, which also takes it out of that
				// user's list.
				setUser((LIUser)null);
				return;
			case UammodelPackage.LI_OLD_PASSWORDS__CHANGE_DATE:
				setChangeDate(CHANGE_DATE_EDEFAULT);
				return;
			case UammodelPackage.LI_OLD_PASSWORDS__PASSWORD:
				setPassword(PASSWORD_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case UammodelPackage.LI_OLD_PASSWORDS__USER:
				// Derived from the container, since there is no user field to compare.
				return getUser() != null;
			case UammodelPackage.LI_OLD_PASSWORDS__CHANGE_DATE:
				return CHANGE_DATE_EDEFAULT == null ? changeDate != null : !CHANGE_DATE_EDEFAULT.equals(changeDate);
			case UammodelPackage.LI_OLD_PASSWORDS__PASSWORD:
				return PASSWORD_EDEFAULT == null ? password != null : !PASSWORD_EDEFAULT.equals(password);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case UammodelPackage.LI_OLD_PASSWORDS__USER:
				// Reached when a user adds this entry from its side; the entry first leaves any
				// former container, so no two containers ever hold it.
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetUser((LIUser)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case UammodelPackage.LI_OLD_PASSWORDS__USER:
				// The user has already taken the entry out of its list; only the container link on
				// this side is cleared.
				return basicSetUser(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		switch (eContainerFeatureID()) {
			case UammodelPackage.LI_OLD_PASSWORDS__USER:
				// When the entry is detached or moved, asks its current user to drop it from the
				// oldPasses list.
				return eInternalContainer().eInverseRemove(this, UammodelPackage.LI_USER__OLD_PASSES, LIUser.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

} //LIOldPasswordsImpl
