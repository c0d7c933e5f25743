// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.requests): a request that this stand-in's callers only test for.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class GetEditContextRequest extends AbstractEditCommandRequest {

	private final EObject context;

	public GetEditContextRequest(TransactionalEditingDomain editingDomain, EObject context) {
		super(editingDomain);
		this.context = context;
	}

	public Object getEditHelperContext() {
		return context;
	}
}
