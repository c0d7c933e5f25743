package com.obnozo.labimage.core.model.datamodelDevices.impl;

import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesPackage;
import com.obnozo.labimage.core.model.datamodelDevices.ImageSignature;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * An implementation of the model object '<em><b>Image Signature</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ImageSignatureImpl#getOwner <em>Owner</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ImageSignatureImpl#getPublicKeyString <em>Public Key String</em>}</li>
 *   <li>{@link com.obnozo.labimage.core.model.datamodelDevices.impl.ImageSignatureImpl#isDefaultSignature <em>Default Signature</em>}</li>
 * </ul>
 */
public class ImageSignatureImpl extends EObjectImpl implements ImageSignature {
	/**
	 * The default value of the '{@link #getOwner() <em>Owner</em>}' attribute.
	 * @see #getOwner()
	 */
	protected static final String OWNER_EDEFAULT = "Unknown";

	/**
	 * The cached value of the '{@link #getOwner() <em>Owner</em>}' attribute.
	 * @see #getOwner()
	 */
	protected String owner = OWNER_EDEFAULT;

	/**
	 * The default value of the '{@link #getPublicKeyString() <em>Public Key String</em>}' attribute.
	 * @see #getPublicKeyString()
	 */
	protected static final String PUBLIC_KEY_STRING_EDEFAULT = "no public key";

	/**
	 * The cached value of the '{@link #getPublicKeyString() <em>Public Key String</em>}' attribute.
	 * @see #getPublicKeyString()
	 */
	protected String publicKeyString = PUBLIC_KEY_STRING_EDEFAULT;

	/**
	 * The default value of the '{@link #isDefaultSignature() <em>Default Signature</em>}' attribute.
	 * @see #isDefaultSignature()
	 */
	protected static final boolean DEFAULT_SIGNATURE_EDEFAULT = true;

	/**
	 * The cached value of the '{@link #isDefaultSignature() <em>Default Signature</em>}' attribute.
	 * @see #isDefaultSignature()
	 */
	protected boolean defaultSignature = DEFAULT_SIGNATURE_EDEFAULT;

	/**
	 * Fields start at their declared defaults: owner "Unknown", publicKeyString "no public key",
	 * defaultSignature true.
	 */
	protected ImageSignatureImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DatamodelDevicesPackage.Literals.IMAGE_SIGNATURE;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * There is no equality check, so every call notifies, even when the value is unchanged.
	 */
	public void setOwner(String newOwner) {
		String oldOwner = owner;
		owner = newOwner;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldOwner, owner));
	}

	public String getPublicKeyString() {
		return publicKeyString;
	}

	public void setPublicKeyString(String newPublicKeyString) {
		String oldPublicKeyString = publicKeyString;
		publicKeyString = newPublicKeyString;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldPublicKeyString, publicKeyString));
	}

	public boolean isDefaultSignature() {
		return defaultSignature;
	}

	public void setDefaultSignature(boolean newDefaultSignature) {
		boolean oldDefaultSignature = defaultSignature;
		defaultSignature = newDefaultSignature;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldDefaultSignature, defaultSignature));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getOwner();
			case 1:
				return getPublicKeyString();
			case 2:
				// The primitive is returned as a boxed Boolean.
				return isDefaultSignature();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setOwner((String)newValue);
				return;
			case 1:
				setPublicKeyString((String)newValue);
				return;
			case 2:
				// The value is unboxed here, so newValue must be a non-null Boolean or unboxing
				// throws.
				setDefaultSignature((Boolean)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setOwner(OWNER_EDEFAULT);
				return;
			case 1:
				setPublicKeyString(PUBLIC_KEY_STRING_EDEFAULT);
				return;
			case 2:
				setDefaultSignature(DEFAULT_SIGNATURE_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Compared by value, so an owner explicitly set to "Unknown" still reads as unset.
				// A null owner reads as set.
				return OWNER_EDEFAULT == null ? owner != null : !OWNER_EDEFAULT.equals(owner);
			case 1:
				return PUBLIC_KEY_STRING_EDEFAULT == null ? publicKeyString != null : !PUBLIC_KEY_STRING_EDEFAULT.equals(publicKeyString);
			case 2:
				// Only false counts as set, because true is the default.
				return defaultSignature != DEFAULT_SIGNATURE_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (owner: ");
		result.append(owner);
		result.append(", publicKeyString: ");
		result.append(publicKeyString);
		result.append(", defaultSignature: ");
		result.append(defaultSignature);
		result.append(')');
		return result.toString();
	}

} //ImageSignatureImpl
