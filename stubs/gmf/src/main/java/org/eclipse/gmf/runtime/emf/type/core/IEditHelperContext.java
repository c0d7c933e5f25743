// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.IEditHelperContext).
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.emf.ecore.EObject;

public interface IEditHelperContext {

	EObject getEObject();

	IElementType getElementType();
}
