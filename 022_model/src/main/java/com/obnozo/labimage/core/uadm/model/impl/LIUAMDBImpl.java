/*
 * Holds one user schema as an EMF object: its name, a set of password and session policy values,
 * and the users it contains. Each value field starts at its EDEFAULT constant. Setters store the
 * new value and, when adapters listen, send a SET notification carrying the old and new values.
 * The reflective eGet, eSet, eUnset and eIsSet route a feature id to the same accessors and
 * defaults. The user list is a containment list paired with LIUser's liuamdb reference, and LIUser
 * calls eInverseAdd and eInverseRemove here so both sides stay in step.
 */
package com.obnozo.labimage.core.uadm.model.impl;

import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.LIUser;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.util.Collection;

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
 * Model object for LIUAMDB, a user database with its users and password policy. Feature ids are
 * the LIUAMDB__* constants of UammodelPackage.
 */
public class LIUAMDBImpl extends EObjectImpl implements LIUAMDB {
	/**
	 * Starting value of name and the value eUnset restores; eIsSet reports the name as set only
	 * while it differs from this string.
	 */
	protected static final String NAME_EDEFAULT = "New schema";

	protected String name = NAME_EDEFAULT;

	/**
	 * Starting and unset value of MIN_PASS_LEN; the test expects the package metadata to report
	 * this same default of 8.
	 */
	protected static final int MIN_PASS_LEN_EDEFAULT = 8;

	/**
	 * Stored as given: no setter in this class checks a range, so zero or negative values are
	 * kept.
	 */
	protected int minPassLen = MIN_PASS_LEN_EDEFAULT;

	protected static final boolean ENF_SPEC_CHAR_EDEFAULT = true;

	protected boolean enfSpecChar = ENF_SPEC_CHAR_EDEFAULT;

	protected static final boolean ENF_DIGIT_CHAR_EDEFAULT = true;

	protected boolean enfDigitChar = ENF_DIGIT_CHAR_EDEFAULT;

	protected static final boolean ENF_DIFF_CASE_EDEFAULT = false;

	protected boolean enfDiffCase = ENF_DIFF_CASE_EDEFAULT;

	protected static final int PASS_EXPIR_DAYS_EDEFAULT = 30;

	protected int passExpirDays = PASS_EXPIR_DAYS_EDEFAULT;

	protected static final int ALLOWED_FAILS_EDEFAULT = 5;

	protected int allowedFails = ALLOWED_FAILS_EDEFAULT;

	protected static final int PROHIBITED_OLD_PASSES_EDEFAULT = 3;

	protected int prohibitedOldPasses = PROHIBITED_OLD_PASSES_EDEFAULT;

	protected static final int UNUSED_DAYS_LOCK_EDEFAULT = 0;

	protected int unusedDaysLock = UNUSED_DAYS_LOCK_EDEFAULT;

	protected static final long MAX_IDLE_TIME_EDEFAULT = 30L;

	protected long maxIdleTime = MAX_IDLE_TIME_EDEFAULT;

	/**
	 * Created lazily by getLIUser and null until first asked for, which eIsSet treats the same as
	 * an empty list.
	 */
	protected EList<LIUser> liUser;

	/**
	 * Protected, so code outside this package and its subclasses gets instances from the factory's
	 * createLIUAMDB.
	 */
	protected LIUAMDBImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// The EClass whose feature ids the switch statements below dispatch on.
		return UammodelPackage.Literals.LIUAMDB;
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		// The notification is built only when eNotificationRequired reports listening adapters,
		// and it is sent even if the new value equals the old one.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__NAME, oldName, name));
	}

	public int getMIN_PASS_LEN() {
		return minPassLen;
	}

	public void setMIN_PASS_LEN(int newMinPassLen) {
		int oldMinPassLen = minPassLen;
		minPassLen = newMinPassLen;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__MIN_PASS_LEN, oldMinPassLen, minPassLen));
	}

	public boolean isENF_SPEC_CHAR() {
		return enfSpecChar;
	}

	public void setENF_SPEC_CHAR(boolean newEnfSpecChar) {
		boolean oldEnfSpecChar = enfSpecChar;
		enfSpecChar = newEnfSpecChar;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__ENF_SPEC_CHAR, oldEnfSpecChar, enfSpecChar));
	}

	public boolean isENF_DIGIT_CHAR() {
		return enfDigitChar;
	}

	public void setENF_DIGIT_CHAR(boolean newEnfDigitChar) {
		boolean oldEnfDigitChar = enfDigitChar;
		enfDigitChar = newEnfDigitChar;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__ENF_DIGIT_CHAR, oldEnfDigitChar, enfDigitChar));
	}

	public boolean isENF_DIFF_CASE() {
		return enfDiffCase;
	}

	public void setENF_DIFF_CASE(boolean newEnfDiffCase) {
		boolean oldEnfDiffCase = enfDiffCase;
		enfDiffCase = newEnfDiffCase;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__ENF_DIFF_CASE, oldEnfDiffCase, enfDiffCase));
	}

	public int getPASS_EXPIR_DAYS() {
		return passExpirDays;
	}

	public void setPASS_EXPIR_DAYS(int newPassExpirDays) {
		int oldPassExpirDays = passExpirDays;
		passExpirDays = newPassExpirDays;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__PASS_EXPIR_DAYS, oldPassExpirDays, passExpirDays));
	}

	public int getALLOWED_FAILS() {
		return allowedFails;
	}

	public void setALLOWED_FAILS(int newAllowedFails) {
		int oldAllowedFails = allowedFails;
		allowedFails = newAllowedFails;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__ALLOWED_FAILS, oldAllowedFails, allowedFails));
	}

	public int getPROHIBITED_OLD_PASSES() {
		return prohibitedOldPasses;
	}

	public void setPROHIBITED_OLD_PASSES(int newProhibitedOldPasses) {
		int oldProhibitedOldPasses = prohibitedOldPasses;
		prohibitedOldPasses = newProhibitedOldPasses;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__PROHIBITED_OLD_PASSES, oldProhibitedOldPasses, prohibitedOldPasses));
	}

	public int getUNUSED_DAYS_LOCK() {
		return unusedDaysLock;
	}

	public void setUNUSED_DAYS_LOCK(int newUnusedDaysLock) {
		int oldUnusedDaysLock = unusedDaysLock;
		unusedDaysLock = newUnusedDaysLock;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__UNUSED_DAYS_LOCK, oldUnusedDaysLock, unusedDaysLock));
	}

	public long getMaxIdleTime() {
		return maxIdleTime;
	}

	public void setMaxIdleTime(long newMaxIdleTime) {
		long oldMaxIdleTime = maxIdleTime;
		maxIdleTime = newMaxIdleTime;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.LIUAMDB__MAX_IDLE_TIME, oldMaxIdleTime, maxIdleTime));
	}

	/**
	 * The users of this database. Adding a user here sets its liuamdb, and the reverse.
	 */
	public EList<LIUser> getLIUser() {
		if (liUser == null) {
			// The inverse id LI_USER__LIUAMDB makes every add call the user's eInverseAdd, which
			// detaches the user from any previous container and points it at this schema. A
			// removal clears that pointer through the user's eInverseRemove.
			liUser = new EObjectContainmentWithInverseEList<LIUser>(LIUser.class, this, UammodelPackage.LIUAMDB__LI_USER, UammodelPackage.LI_USER__LIUAMDB);
		}
		return liUser;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		// Primitive values come back boxed, for example MIN_PASS_LEN as an Integer; ids this class
		// does not declare go to super.
		switch (featureID) {
			case UammodelPackage.LIUAMDB__LI_USER:
				return getLIUser();
			case UammodelPackage.LIUAMDB__NAME:
				return getName();
			case UammodelPackage.LIUAMDB__MIN_PASS_LEN:
				return getMIN_PASS_LEN();
			case UammodelPackage.LIUAMDB__ENF_SPEC_CHAR:
				return isENF_SPEC_CHAR();
			case UammodelPackage.LIUAMDB__ENF_DIGIT_CHAR:
				return isENF_DIGIT_CHAR();
			case UammodelPackage.LIUAMDB__ENF_DIFF_CASE:
				return isENF_DIFF_CASE();
			case UammodelPackage.LIUAMDB__PASS_EXPIR_DAYS:
				return getPASS_EXPIR_DAYS();
			case UammodelPackage.LIUAMDB__ALLOWED_FAILS:
				return getALLOWED_FAILS();
			case UammodelPackage.LIUAMDB__PROHIBITED_OLD_PASSES:
				return getPROHIBITED_OLD_PASSES();
			case UammodelPackage.LIUAMDB__UNUSED_DAYS_LOCK:
				return getUNUSED_DAYS_LOCK();
			case UammodelPackage.LIUAMDB__MAX_IDLE_TIME:
				return getMaxIdleTime();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case UammodelPackage.LIUAMDB__LI_USER:
				// The users are replaced by clear then addAll, so each old user is detached and
				// its container cleared before the new ones are attached.
				getLIUser().clear();
				// newValue must be a collection of LIUser; any other type fails the cast with
				// ClassCastException.
				getLIUser().addAll((Collection<? extends LIUser>)newValue);
				return;
			case UammodelPackage.LIUAMDB__NAME:
				setName((String)newValue);
				return;
			case UammodelPackage.LIUAMDB__MIN_PASS_LEN:
				// The cast and unboxing mean a null or non-Integer value throws instead of setting
				// anything.
				setMIN_PASS_LEN((Integer)newValue);
				return;
			case UammodelPackage.LIUAMDB__ENF_SPEC_CHAR:
				setENF_SPEC_CHAR((Boolean)newValue);
				return;
			case UammodelPackage.LIUAMDB__ENF_DIGIT_CHAR:
				setENF_DIGIT_CHAR((Boolean)newValue);
				return;
			case UammodelPackage.LIUAMDB__ENF_DIFF_CASE:
				setENF_DIFF_CASE((Boolean)newValue);
				return;
			case UammodelPackage.LIUAMDB__PASS_EXPIR_DAYS:
				setPASS_EXPIR_DAYS((Integer)newValue);
				return;
			case UammodelPackage.LIUAMDB__ALLOWED_FAILS:
				setALLOWED_FAILS((Integer)newValue);
				return;
			case UammodelPackage.LIUAMDB__PROHIBITED_OLD_PASSES:
				setPROHIBITED_OLD_PASSES((Integer)newValue);
				return;
			case UammodelPackage.LIUAMDB__UNUSED_DAYS_LOCK:
				setUNUSED_DAYS_LOCK((Integer)newValue);
				return;
			case UammodelPackage.LIUAMDB__MAX_IDLE_TIME:
				// The value must be a Long: a boxed Integer such as 30 fails the cast even though
				// the number fits.
				setMaxIdleTime((Long)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case UammodelPackage.LIUAMDB__LI_USER:
				// Clearing detaches every user, so each one's getLiuamdb then returns null.
				getLIUser().clear();
				return;
			case UammodelPackage.LIUAMDB__NAME:
				// Unsetting goes through the setter, so listeners receive the same SET
				// notification as for any other change.
				setName(NAME_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__MIN_PASS_LEN:
				setMIN_PASS_LEN(MIN_PASS_LEN_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__ENF_SPEC_CHAR:
				setENF_SPEC_CHAR(ENF_SPEC_CHAR_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__ENF_DIGIT_CHAR:
				setENF_DIGIT_CHAR(ENF_DIGIT_CHAR_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__ENF_DIFF_CASE:
				setENF_DIFF_CASE(ENF_DIFF_CASE_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__PASS_EXPIR_DAYS:
				setPASS_EXPIR_DAYS(PASS_EXPIR_DAYS_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__ALLOWED_FAILS:
				setALLOWED_FAILS(ALLOWED_FAILS_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__PROHIBITED_OLD_PASSES:
				setPROHIBITED_OLD_PASSES(PROHIBITED_OLD_PASSES_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__UNUSED_DAYS_LOCK:
				setUNUSED_DAYS_LOCK(UNUSED_DAYS_LOCK_EDEFAULT);
				return;
			case UammodelPackage.LIUAMDB__MAX_IDLE_TIME:
				setMaxIdleTime(MAX_IDLE_TIME_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case UammodelPackage.LIUAMDB__LI_USER:
				// A list that was never created and an empty one both count as unset, so reading
				// the list never changes this answer.
				return liUser != null && !liUser.isEmpty();
			case UammodelPackage.LIUAMDB__NAME:
				// NAME_EDEFAULT is not null, so the equals branch applies: setting the name back
				// to "New schema" makes it read as unset again.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case UammodelPackage.LIUAMDB__MIN_PASS_LEN:
				// Primitive features compare with their default: after setMIN_PASS_LEN(8) eIsSet
				// is false, while 12 makes it true. An explicit default cannot be told apart from
				// a value that was never set.
				return minPassLen != MIN_PASS_LEN_EDEFAULT;
			case UammodelPackage.LIUAMDB__ENF_SPEC_CHAR:
				return enfSpecChar != ENF_SPEC_CHAR_EDEFAULT;
			case UammodelPackage.LIUAMDB__ENF_DIGIT_CHAR:
				return enfDigitChar != ENF_DIGIT_CHAR_EDEFAULT;
			case UammodelPackage.LIUAMDB__ENF_DIFF_CASE:
				return enfDiffCase != ENF_DIFF_CASE_EDEFAULT;
			case UammodelPackage.LIUAMDB__PASS_EXPIR_DAYS:
				return passExpirDays != PASS_EXPIR_DAYS_EDEFAULT;
			case UammodelPackage.LIUAMDB__ALLOWED_FAILS:
				return allowedFails != ALLOWED_FAILS_EDEFAULT;
			case UammodelPackage.LIUAMDB__PROHIBITED_OLD_PASSES:
				return prohibitedOldPasses != PROHIBITED_OLD_PASSES_EDEFAULT;
			case UammodelPackage.LIUAMDB__UNUSED_DAYS_LOCK:
				return unusedDaysLock != UNUSED_DAYS_LOCK_EDEFAULT;
			case UammodelPackage.LIUAMDB__MAX_IDLE_TIME:
				return maxIdleTime != MAX_IDLE_TIME_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@SuppressWarnings("unchecked")
	@Override
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case UammodelPackage.LIUAMDB__LI_USER:
				// Called from the user's side, as in LIUser.setLiuamdb. basicAdd inserts without
				// calling back into the user, which avoids a loop, and returns the chain for the
				// caller to dispatch.
				return ((InternalEList<InternalEObject>)(InternalEList<?>)getLIUser()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case UammodelPackage.LIUAMDB__LI_USER:
				// Called when a user leaves this schema through its own side; basicRemove takes
				// the user out of the list without calling back.
				return ((InternalEList<?>)getLIUser()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

} //LIUAMDBImpl
