// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter): adapts to the
// create request and, once it ran, to the new element.
package org.eclipse.gmf.runtime.diagram.core.edithelpers;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

public class CreateElementRequestAdapter implements IAdaptable {

	private final CreateElementRequest request;

	public CreateElementRequestAdapter(CreateElementRequest request) {
		this.request = request;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(request))
			return (T) request;
		EObject element = request.getNewElement();
		if (element != null && adapter.isInstance(element))
			return (T) element;
		return adapter.isInstance(this) ? (T) this : null;
	}
}
