/*
 * Model object holding an image as a raw byte array attribute.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.ecore.EObject;

public interface Img extends EObject {
	byte[] getBytes();

	void setBytes(byte[] value);
} // Img
