/*
 * Holds one user as an EMF object: login name, password, failed-attempt count, dates, lock reason,
 * role, full name, a contained list of old-password entries and the schema that contains it. The
 * schema link has no field of its own; it is the EMF container together with the container feature
 * id LI_USER__LIUAMDB. setLiuamdb, eInverseAdd, eInverseRemove and
 * eBasicRemoveFromContainerFeature cooperate with LIUAMDB's user list, so that a user sits in one
 * schema at a time and both sides agree. Setters notify listening adapters with the old and new
 * values, and the reflective methods route feature ids to the same accessors and defaults.
 */
package com.obnozo.labimage.core.uadm.model.impl;

import com.obnozo.labimage.core.uadm.model.LIOldPasswords;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.LockingReasons;
import com.obnozo.labimage.core.uadm.model.Roles;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.util.Collection;
import java.util.Date;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Model object for LIUser. Feature ids are the LI_USER__* constants of UammodelPackage.
 */
public class LIUserImpl extends EObjectImpl implements LIUser {
	protected static final String USER_NAME_EDEFAULT = "New User";

	protected String userName = USER_NAME_EDEFAULT;

	/**
	 * No default password: a new user holds null, and eIsSet reports the password as set once any
	 * non-null string is stored.
	 */
	protected static final String PASSWORD_EDEFAULT = null;

	/**
	 * Stored and returned exactly as given; nothing in this class transforms or checks it.
	 */
	protected String password = PASSWORD_EDEFAULT;

	protected static final int FAILED_ATTEMPTS_EDEFAULT = 0;

	/**
	 * A plain int that only setFailedAttempts changes; this class does not compare it with the
	 * schema's ALLOWED_FAILS.
	 */
	protected int failedAttempts = FAILED_ATTEMPTS_EDEFAULT;

	protected static final Date LAST_LOGIN_EDEFAULT = null;

	/**
	 * The Date object itself is stored, not a copy, so changing that Date later alters this user
	 * without a notification.
	 */
	protected Date lastLogin = LAST_LOGIN_EDEFAULT;

	protected static final Date PASSWORD_CHANGED_EDEFAULT = null;

	protected Date passwordChanged = PASSWORD_CHANGED_EDEFAULT;

	protected static final Date EXPIRATION_DATE_EDEFAULT = null;

	protected Date expirationDate = EXPIRATION_DATE_EDEFAULT;

	/**
	 * eIsSet compares locked with this constant by identity, which holds because enum constants
	 * are singletons.
	 */
	protected static final LockingReasons LOCKED_EDEFAULT = LockingReasons.UNLOCKED;

	protected LockingReasons locked = LOCKED_EDEFAULT;

	/**
	 * Created lazily by getOldPasses and null until first requested.
	 */
	protected EList<LIOldPasswords> oldPasses;

	protected static final Roles ROLE_EDEFAULT = Roles.VIEWER;

	/**
	 * setRole maps null to this default, so this class never stores null in role.
	 */
	protected Roles role = ROLE_EDEFAULT;

	protected static final String FULL_NAME_EDEFAULT = null;

	protected String fullName = FULL_NAME_EDEFAULT;

	/**
	 * The factory's create(EClass) calls this constructor for LI_USER, which is how loaded users
	 * are built.
	 */
	protected LIUserImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return UammodelPackage.Literals.LI_USER;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String newUserName) {
		String oldUserName = userName;
		userName = newUserName;
		// As with every setter here, the notification goes out only when adapters listen, and it
		// is sent even when the value is unchanged.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__USER_NAME, oldUserName, userName));
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String newPassword) {
		String oldPassword = password;
		password = newPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__PASSWORD, oldPassword, password));
	}

	public int getFailedAttempts() {
		return failedAttempts;
	}

	public void setFailedAttempts(int newFailedAttempts) {
		int oldFailedAttempts = failedAttempts;
		failedAttempts = newFailedAttempts;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__FAILED_ATTEMPTS, oldFailedAttempts, failedAttempts));
	}

	public Date getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Date newLastLogin) {
		Date oldLastLogin = lastLogin;
		lastLogin = newLastLogin;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__LAST_LOGIN, oldLastLogin, lastLogin));
	}

	public Date getPasswordChanged() {
		return passwordChanged;
	}

	public void setPasswordChanged(Date newPasswordChanged) {
		Date oldPasswordChanged = passwordChanged;
		passwordChanged = newPasswordChanged;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__PASSWORD_CHANGED, oldPasswordChanged, passwordChanged));
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date newExpirationDate) {
		Date oldExpirationDate = expirationDate;
		expirationDate = newExpirationDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__EXPIRATION_DATE, oldExpirationDate, expirationDate));
	}

	public LockingReasons getLocked() {
		return locked;
	}

	public void setLocked(LockingReasons newLocked) {
		LockingReasons oldLocked = locked;
		// null stands for the default, as in the generated enum setters.
		locked = newLocked == null ? LOCKED_EDEFAULT : newLocked;
		// The notification reports the stored value, so a null argument shows up as UNLOCKED.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__LOCKED, oldLocked, locked));
	}

	public EList<LIOldPasswords> getOldPasses() {
		if (oldPasses == null) {
			// Adding an entry here sets its User, and setting its User adds it here.
			oldPasses = new EObjectContainmentWithInverseEList<LIOldPasswords>(LIOldPasswords.class, this, UammodelPackage.LI_USER__OLD_PASSES, UammodelPackage.LI_OLD_PASSWORDS__USER);
		}
		return oldPasses;
	}

	/**
	 * The liuamdb reference is the container side of LIUAMDB.LIUser.
	 */
	public LIUAMDB getLiuamdb() {
		// A container reached through any other feature, or no container, gives null; checking the
		// feature id first keeps the cast valid.
		if (eContainerFeatureID() != UammodelPackage.LI_USER__LIUAMDB) return null;
		return (LIUAMDB)eInternalContainer();
	}

	public NotificationChain basicSetLiuamdb(LIUAMDB newLiuamdb, NotificationChain msgs) {
		// Changes only this object's container pointer and queues its notification on msgs. The
		// schema's list is not touched, and the caller must dispatch the returned chain.
		msgs = eBasicSetContainer((InternalEObject)newLiuamdb, UammodelPackage.LI_USER__LIUAMDB, msgs);
		return msgs;
	}

	public void setLiuamdb(LIUAMDB newLiuamdb) {
		// Work is needed when the new schema differs from the current container, or when it is the
		// same object but holds this user through another feature. A null target on a user with no
		// container falls to the else branch.
		if (newLiuamdb != eInternalContainer() || (eContainerFeatureID() != UammodelPackage.LI_USER__LIUAMDB && newLiuamdb != null)) {
			NotificationChain msgs = null;
			if (eInternalContainer() != null)
				msgs = eBasicRemoveFromContainer(msgs);
			if (newLiuamdb != null)
				msgs = ((InternalEObject)newLiuamdb).eInverseAdd(this, UammodelPackage.LIUAMDB__LI_USER, LIUAMDB.class, msgs);
			// Only after both lists are updated is the container pointer switched, and all queued
			// notifications go out together.
			msgs = basicSetLiuamdb(newLiuamdb, msgs);
			// msgs stays null when no notification was queued, so nothing is dispatched.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__LIUAMDB, newLiuamdb, newLiuamdb));
	}

	public Roles getRole() {
		return role;
	}

	public void setRole(Roles newRole) {
		Roles oldRole = role;
		// null maps to VIEWER: calling setRole(null) on an ADMINISTRATOR stores VIEWER and
		// notifies a change from ADMINISTRATOR to VIEWER.
		role = newRole == null ? ROLE_EDEFAULT : newRole;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__ROLE, oldRole, role));
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String newFullName) {
		String oldFullName = fullName;
		fullName = newFullName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LI_USER__FULL_NAME, oldFullName, fullName));
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case UammodelPackage.LI_USER__OLD_PASSES:
				// Reached when an old-password entry sets this user as its owner; basicAdd inserts
				// the entry without calling it back.
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getOldPasses()).basicAdd(otherEnd, msgs);
			case UammodelPackage.LI_USER__LIUAMDB:
				// A schema that adds this user to its list arrives here. Leaving the current
				// container first keeps the user in one list only, and then the container pointer
				// moves to the new schema.
				if (eInternalContainer() != null)
					msgs = eBasicRemoveFromContainer(msgs);
				return basicSetLiuamdb((LIUAMDB)otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case UammodelPackage.LI_USER__OLD_PASSES:
				return ((InternalEList<?>)getOldPasses()).basicRemove(otherEnd, msgs);
			case UammodelPackage.LI_USER__LIUAMDB:
				// The schema is already taking this user out of its list, so only the container
				// pointer is cleared here.
				return basicSetLiuamdb(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eBasicRemoveFromContainerFeature(NotificationChain msgs) {
		// Used by eBasicRemoveFromContainer: when the container is a schema, it is asked to drop
		// this user from its list. The pointer itself is changed afterwards through
		// basicSetLiuamdb.
		switch (eContainerFeatureID()) {
			case UammodelPackage.LI_USER__LIUAMDB:
				return eInternalContainer().eInverseRemove(this, UammodelPackage.LIUAMDB__LI_USER, LIUAMDB.class, msgs);
		}
		return super.eBasicRemoveFromContainerFeature(msgs);
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Lists and the container-based liuamdb are returned live rather than copied;
		// failedAttempts comes back as an Integer.
		switch (featureID) {
			case UammodelPackage.LI_USER__USER_NAME:
				return getUserName();
			case UammodelPackage.LI_USER__PASSWORD:
				return getPassword();
			case UammodelPackage.LI_USER__FAILED_ATTEMPTS:
				return getFailedAttempts();
			case UammodelPackage.LI_USER__LAST_LOGIN:
				return getLastLogin();
			case UammodelPackage.LI_USER__PASSWORD_CHANGED:
				return getPasswordChanged();
			case UammodelPackage.LI_USER__EXPIRATION_DATE:
				return getExpirationDate();
			case UammodelPackage.LI_USER__LOCKED:
				return getLocked();
			case UammodelPackage.LI_USER__OLD_PASSES:
				return getOldPasses();
			case UammodelPackage.LI_USER__LIUAMDB:
				return getLiuamdb();
			case UammodelPackage.LI_USER__ROLE:
				return getRole();
			case UammodelPackage.LI_USER__FULL_NAME:
				return getFullName();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case UammodelPackage.LI_USER__USER_NAME:
				setUserName((String)newValue);
				return;
			case UammodelPackage.LI_USER__PASSWORD:
				setPassword((String)newValue);
				return;
			case UammodelPackage.LI_USER__FAILED_ATTEMPTS:
				setFailedAttempts((Integer)newValue);
				return;
			case UammodelPackage.LI_USER__LAST_LOGIN:
				setLastLogin((Date)newValue);
				return;
			case UammodelPackage.LI_USER__PASSWORD_CHANGED:
				setPasswordChanged((Date)newValue);
				return;
			case UammodelPackage.LI_USER__EXPIRATION_DATE:
				setExpirationDate((Date)newValue);
				return;
			case UammodelPackage.LI_USER__LOCKED:
				setLocked((LockingReasons)newValue);
				return;
			case UammodelPackage.LI_USER__OLD_PASSES:
				// Old-password entries are replaced by clear then addAll, so removed entries lose
				// this user as their container.
				getOldPasses().clear();
				getOldPasses().addAll((Collection<? extends LIOldPasswords>)newValue);
				return;
			case UammodelPackage.LI_USER__LIUAMDB:
				// Going through setLiuamdb keeps the schema's list in step, which basicSetLiuamdb
				// alone would not do.
				setLiuamdb((LIUAMDB)newValue);
				return;
			case UammodelPackage.LI_USER__ROLE:
				setRole((Roles)newValue);
				return;
			case UammodelPackage.LI_USER__FULL_NAME:
				setFullName((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case UammodelPackage.LI_USER__USER_NAME:
				setUserName(USER_NAME_EDEFAULT);
				return;
			case UammodelPackage.LI_USER__PASSWORD:
				setPassword(PASSWORD_EDEFAULT);
				return;
			case UammodelPackage.LI_USER__FAILED_ATTEMPTS:
				setFailedAttempts(FAILED_ATTEMPTS_EDEFAULT);
				return;
			case UammodelPackage.LI_USER__LAST_LOGIN:
				setLastLogin(LAST_LOGIN_EDEFAULT);
				return;
			case UammodelPackage.LI_USER__PASSWORD_CHANGED:
				setPasswordChanged(PASSWORD_CHANGED_EDEFAULT);
				return;
			case UammodelPackage.LI_USER__EXPIRATION_DATE:
				setExpirationDate(EXPIRATION_DATE_EDEFAULT);
				return;
			case UammodelPackage.LI_USER__LOCKED:
				setLocked(LOCKED_EDEFAULT);
				return;
			case UammodelPackage.LI_USER__OLD_PASSES:
				getOldPasses().clear();
				return;
			case UammodelPackage.LI_USER__LIUAMDB:
				// Unsetting the schema detaches the user and removes it from that schema's list.
				setLiuamdb((LIUAMDB)null);
				return;
			case UammodelPackage.LI_USER__ROLE:
				setRole(ROLE_EDEFAULT);
				return;
			case UammodelPackage.LI_USER__FULL_NAME:
				setFullName(FULL_NAME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case UammodelPackage.LI_USER__USER_NAME:
				// A user name changed back to "New User" reads as unset.
				return USER_NAME_EDEFAULT == null ? userName != null : !USER_NAME_EDEFAULT.equals(userName);
			case UammodelPackage.LI_USER__PASSWORD:
				// With a null default, any non-null password counts as set.
				return PASSWORD_EDEFAULT == null ? password != null : !PASSWORD_EDEFAULT.equals(password);
			case UammodelPackage.LI_USER__FAILED_ATTEMPTS:
				return failedAttempts != FAILED_ATTEMPTS_EDEFAULT;
			case UammodelPackage.LI_USER__LAST_LOGIN:
				return LAST_LOGIN_EDEFAULT == null ? lastLogin != null : !LAST_LOGIN_EDEFAULT.equals(lastLogin);
			case UammodelPackage.LI_USER__PASSWORD_CHANGED:
				return PASSWORD_CHANGED_EDEFAULT == null ? passwordChanged != null : !PASSWORD_CHANGED_EDEFAULT.equals(passwordChanged);
			case UammodelPackage.LI_USER__EXPIRATION_DATE:
				return EXPIRATION_DATE_EDEFAULT == null ? expirationDate != null : !EXPIRATION_DATE_EDEFAULT.equals(expirationDate);
			case UammodelPackage.LI_USER__LOCKED:
				return locked != LOCKED_EDEFAULT;
			case UammodelPackage.LI_USER__OLD_PASSES:
				return oldPasses != null && !oldPasses.isEmpty();
			case UammodelPackage.LI_USER__LIUAMDB:
				// Derived from the container, so a user held by a schema reads as set without any
				// stored field.
				return getLiuamdb() != null;
			case UammodelPackage.LI_USER__ROLE:
				return role != ROLE_EDEFAULT;
			case UammodelPackage.LI_USER__FULL_NAME:
				return FULL_NAME_EDEFAULT == null ? fullName != null : !FULL_NAME_EDEFAULT.equals(fullName);
		}
		return super.eIsSet(featureID);
	}

} //LIUserImpl
