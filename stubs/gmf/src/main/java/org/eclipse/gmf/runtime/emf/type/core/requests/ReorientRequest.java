// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.requests): the common part of the reorient requests.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public abstract class ReorientRequest extends AbstractEditCommandRequest {

	private final EObject relationship;

	protected ReorientRequest(TransactionalEditingDomain editingDomain, EObject relationship) {
		super(editingDomain);
		this.relationship = relationship;
	}

	public Object getEditHelperContext() {
		return relationship;
	}
}
