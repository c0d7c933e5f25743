/*
 * Model object that pairs a LIMS entry with an application entry. It carries a list of text
 * substitutions and a script for that pair.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface LimsEntryMapping extends EObject {
	EList<LimsEntryTextSubstitution> getSubstitutions();

	LimsEntry getEntryLims();

	void setEntryLims(LimsEntry value);

	LimsEntry getEntryApp();

	void setEntryApp(LimsEntry value);

	String getScript();

	void setScript(String value);
} // LimsEntryMapping
