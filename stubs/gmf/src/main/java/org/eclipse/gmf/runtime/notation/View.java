// Stand-in for the GMF runtime notation model (org.eclipse.gmf.runtime.notation): only what the project uses.
package org.eclipse.gmf.runtime.notation;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

public interface View extends EModelElement {
	String getType();
	void setType(String value);
	EObject getElement();
	void setElement(EObject value);
	boolean isSetElement();
	void unsetElement();
	@SuppressWarnings("rawtypes")
	EList getChildren();
	@SuppressWarnings("rawtypes")
	EList getPersistedChildren();
	@SuppressWarnings("rawtypes")
	EList getSourceEdges();
	@SuppressWarnings("rawtypes")
	EList getTargetEdges();
	@SuppressWarnings("rawtypes")
	EList getStyles();
	Style getStyle(EClass eClass);
	Diagram getDiagram();
}
