/*
 * Declares a metadata field with a name, an int type code, a requirement flag and a list of
 * settings.
 */
package com.obnozo.labimage.core.model.datamodelMetadata;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface MetadataField extends EObject {
	String getName();

	void setName(String value);

	int getType();

	void setType(int value);

	boolean isRequirement();

	void setRequirement(boolean value);

	EList<Setting> getSettings();
} // MetadataField
