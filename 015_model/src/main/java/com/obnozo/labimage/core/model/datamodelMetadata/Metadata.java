/*
 * Declares a metadata entry that links a metadata field to a setting value and carries a flag for
 * a default entry.
 */
package com.obnozo.labimage.core.model.datamodelMetadata;

import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import org.eclipse.emf.ecore.EObject;

public interface Metadata extends EObject {
	MetadataField getField();

	void setField(MetadataField value);

	SettingValue getValue();

	void setValue(SettingValue value);

	boolean isDefault();

	void setDefault(boolean value);
} // Metadata
