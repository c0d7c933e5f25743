/*
 * Declares a signature record: an owner, a public key held as a string, and a default-signature
 * flag.
 */
package com.obnozo.labimage.core.model.datamodelDevices;

import org.eclipse.emf.ecore.EObject;

public interface ImageSignature extends EObject {
	String getOwner();

	void setOwner(String value);

	String getPublicKeyString();

	void setPublicKeyString(String value);

	boolean isDefaultSignature();

	void setDefaultSignature(boolean value);
} // ImageSignature
