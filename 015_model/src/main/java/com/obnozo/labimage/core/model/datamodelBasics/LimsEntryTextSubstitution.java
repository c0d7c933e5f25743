/*
 * Model object for one replacement rule: a term and the substitute text to use for it.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import org.eclipse.emf.ecore.EObject;

public interface LimsEntryTextSubstitution extends EObject {
	String getTerm();

	void setTerm(String value);

	String getSubstitute();

	void setSubstitute(String value);
} // LimsEntryTextSubstitution
