// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.requests): destroys an element.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class DestroyElementRequest extends DestroyRequest {

	private EObject elementToDestroy;

	public DestroyElementRequest(TransactionalEditingDomain editingDomain, boolean confirmationRequired) {
		super(editingDomain, confirmationRequired);
	}

	public DestroyElementRequest(EObject elementToDestroy, boolean confirmationRequired) {
		// The editing domain is left null here, whereas GMF's constructor takes it from the
		// element to destroy.
		super(null, confirmationRequired);
		this.elementToDestroy = elementToDestroy;
	}

	public DestroyElementRequest(TransactionalEditingDomain editingDomain, EObject elementToDestroy, boolean confirmationRequired) {
		super(editingDomain, confirmationRequired);
		this.elementToDestroy = elementToDestroy;
	}

	public EObject getElementToDestroy() {
		return elementToDestroy;
	}

	public void setElementToDestroy(EObject elementToDestroy) {
		this.elementToDestroy = elementToDestroy;
	}

	public Object getEditHelperContext() {
		return elementToDestroy;
	}
}
