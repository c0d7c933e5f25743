/*
 * Model object for a LIMS transfer. It holds a path, a separator character, an import or export
 * direction, the entry names and the list of entry mappings.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface LimsTransfer extends EObject {
	EList<LimsEntryMapping> getLimsEntryMappings();

	String getPath();

	void setPath(String value);

	char getSeparator();

	void setSeparator(char value);

	LimsTransferType getType();

	void setType(LimsTransferType value);

	EList<String> getLimsEntryNames();
} // LimsTransfer
