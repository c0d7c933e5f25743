/*
 * Model object for one entry of a LIMS transfer, with a position index, a name and an id.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.ecore.EObject;

public interface LimsEntry extends EObject {
	int getIndex();

	void setIndex(int value);

	String getName();

	void setName(String value);

	String getId();

	void setId(String value);
} // LimsEntry
