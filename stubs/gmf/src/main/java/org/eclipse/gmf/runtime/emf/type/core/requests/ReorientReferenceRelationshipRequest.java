// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.requests): a request that this stand-in's callers only test for.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class ReorientReferenceRelationshipRequest extends ReorientRequest {

	public ReorientReferenceRelationshipRequest(TransactionalEditingDomain editingDomain, EObject relationship) {
		super(editingDomain, relationship);
	}
}
