// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter): adapts to a model element.
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;

public class EObjectAdapter implements IAdaptable {

	private final EObject element;

	public EObjectAdapter(EObject element) {
		this.element = element;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(element))
			return (T) element;
		return adapter.isInstance(this) ? (T) this : null;
	}
}
