/*
 * Declares a metadata template with id, name and description strings and an ordered list of
 * metadata fields.
 */
package com.obnozo.labimage.core.model.datamodelMetadata;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface MetadataTemplate extends EObject {
	String getId();

	void setId(String value);

	String getName();

	void setName(String value);

	String getDescription();

	void setDescription(String value);

	EList<MetadataField> getFields();
} // MetadataTemplate
