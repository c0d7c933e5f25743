// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.requests): configures a new element.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public class ConfigureRequest extends AbstractEditCommandRequest {

	private final EObject elementToConfigure;
	private final IElementType typeToConfigure;

	public ConfigureRequest(TransactionalEditingDomain editingDomain, EObject elementToConfigure, IElementType typeToConfigure) {
		super(editingDomain);
		this.elementToConfigure = elementToConfigure;
		this.typeToConfigure = typeToConfigure;
	}

	public EObject getElementToConfigure() {
		return elementToConfigure;
	}

	public IElementType getTypeToConfigure() {
		return typeToConfigure;
	}

	public Object getEditHelperContext() {
		return elementToConfigure;
	}
}
