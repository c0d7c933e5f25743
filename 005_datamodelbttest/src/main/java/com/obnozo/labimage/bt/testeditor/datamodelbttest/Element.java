package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.ecore.EObject;

/**
 * A labelled model object; label and description are plain strings.
 */
public interface Element extends EObject {

	public abstract String getLabel();

	public abstract void setLabel(String value);

	public abstract String getDescription();

	public abstract void setDescription(String value);

} // Element
