/*
 * Implements the root model object that owns the user databases and keeps an encryption passphrase
 * and two flags. The scalar setters store the value and send a SET notification only when
 * listeners exist. The schemata list is created lazily as a containment list, so adding a database
 * makes this object its container and takes the database out of any former one. The reflective
 * methods map the CONTAINER__* ids onto these members, and eInverseRemove lets a contained
 * database detach itself from the list.
 */
package com.obnozo.labimage.core.uadm.model.impl;

import com.obnozo.labimage.core.uadm.model.Container;
import com.obnozo.labimage.core.uadm.model.LIUAMDB;
import com.obnozo.labimage.core.uadm.model.UammodelPackage;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Model object for Container, which holds the user databases. Feature ids are the CONTAINER__*
 * constants of UammodelPackage.
 */
public class ContainerImpl extends EObjectImpl implements Container {
	/**
	 * The default is a non-null constant, so eIsSet compares the passphrase with equals rather
	 * than against null.
	 */
	protected static final String ENCRYPTION_PASS_EDEFAULT = "";

	protected String encryptionPass = ENCRYPTION_PASS_EDEFAULT;

	protected static final boolean GLP_EDEFAULT = false;

	protected boolean glp = GLP_EDEFAULT;

	protected static final boolean UADM_USER_AS_ADMIN_EDEFAULT = false;

	protected boolean uadmUserAsAdmin = UADM_USER_AS_ADMIN_EDEFAULT;

	/**
	 * Null until getSchemata first runs; eIsSet reads this field directly, so asking whether the
	 * list is set never creates it.
	 */
	protected EList<LIUAMDB> schemata;

	protected ContainerImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return UammodelPackage.Literals.CONTAINER;
	}

	public String getEncryptionPass() {
		return encryptionPass;
	}

	public void setEncryptionPass(String newEncryptionPass) {
		String oldEncryptionPass = encryptionPass;
		encryptionPass = newEncryptionPass;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.CONTAINER__ENCRYPTION_PASS, oldEncryptionPass, encryptionPass));
	}

	public boolean isGlp() {
		return glp;
	}

	public void setGlp(boolean newGlp) {
		boolean oldGlp = glp;
		glp = newGlp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.CONTAINER__GLP, oldGlp, glp));
	}

	public boolean isUadmUserAsAdmin() {
		return uadmUserAsAdmin;
	}

	public void setUadmUserAsAdmin(boolean newUadmUserAsAdmin) {
		boolean oldUadmUserAsAdmin = uadmUserAsAdmin;
		uadmUserAsAdmin = newUadmUserAsAdmin;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, UammodelPackage.CONTAINER__UADM_USER_AS_ADMIN, oldUadmUserAsAdmin, uadmUserAsAdmin));
	}

	/**
	 * The user databases; a containment list with no opposite.
	 */
	public EList<LIUAMDB> getSchemata() {
		if (schemata == null) {
			// A containment list with no inverse feature: adding a database sets this container as
			// its eContainer and detaches it from its previous container.
			schemata = new EObjectContainmentEList<LIUAMDB>(LIUAMDB.class, this, UammodelPackage.CONTAINER__SCHEMATA);
		}
		return schemata;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case UammodelPackage.CONTAINER__SCHEMATA:
				return getSchemata();
			case UammodelPackage.CONTAINER__ENCRYPTION_PASS:
				return getEncryptionPass();
			case UammodelPackage.CONTAINER__GLP:
				return isGlp();
			case UammodelPackage.CONTAINER__UADM_USER_AS_ADMIN:
				return isUadmUserAsAdmin();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case UammodelPackage.CONTAINER__SCHEMATA:
				// Replaces the whole list: clearing first detaches the old databases from this
				// container, then the new value, which must be a collection of LIUAMDB, is added.
				getSchemata().clear();
				getSchemata().addAll((Collection<? extends LIUAMDB>)newValue);
				return;
			case UammodelPackage.CONTAINER__ENCRYPTION_PASS:
				setEncryptionPass((String)newValue);
				return;
			case UammodelPackage.CONTAINER__GLP:
				// Unboxes a Boolean; a null value throws a NullPointerException.
				setGlp((Boolean)newValue);
				return;
			case UammodelPackage.CONTAINER__UADM_USER_AS_ADMIN:
				setUadmUserAsAdmin((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case UammodelPackage.CONTAINER__SCHEMATA:
				// Unsetting empties the list but keeps the list object, so eIsSet then reports
				// false.
				getSchemata().clear();
				return;
			case UammodelPackage.CONTAINER__ENCRYPTION_PASS:
				setEncryptionPass(ENCRYPTION_PASS_EDEFAULT);
				return;
			case UammodelPackage.CONTAINER__GLP:
				setGlp(GLP_EDEFAULT);
				return;
			case UammodelPackage.CONTAINER__UADM_USER_AS_ADMIN:
				setUadmUserAsAdmin(UADM_USER_AS_ADMIN_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case UammodelPackage.CONTAINER__SCHEMATA:
				// Counted as unset when there is no list yet or the list is empty.
				return schemata != null && !schemata.isEmpty();
			case UammodelPackage.CONTAINER__ENCRYPTION_PASS:
				// Any passphrase that does not equal the default constant, including null, counts
				// as set.
				return ENCRYPTION_PASS_EDEFAULT == null ? encryptionPass != null : !ENCRYPTION_PASS_EDEFAULT.equals(encryptionPass);
			case UammodelPackage.CONTAINER__GLP:
				return glp != GLP_EDEFAULT;
			case UammodelPackage.CONTAINER__UADM_USER_AS_ADMIN:
				// The flags count as set only when they differ from false.
				return uadmUserAsAdmin != UADM_USER_AS_ADMIN_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case UammodelPackage.CONTAINER__SCHEMATA:
				// Reached when a contained database moves elsewhere or is detached; basicRemove
				// takes it out of the list without calling back into the database.
				return ((InternalEList<?>)getSchemata()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

} //ContainerImpl
