// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.requests): duplicates elements; the map receives original -> copy.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

@SuppressWarnings("rawtypes")
public class DuplicateElementsRequest extends AbstractEditCommandRequest {

	private final List elementsToBeDuplicated;
	private final Map allDuplicatedElementsMap = new HashMap();

	public DuplicateElementsRequest(TransactionalEditingDomain editingDomain, List elementsToBeDuplicated) {
		super(editingDomain);
		this.elementsToBeDuplicated = elementsToBeDuplicated;
	}

	public List getElementsToBeDuplicated() {
		return elementsToBeDuplicated;
	}

	public Map getAllDuplicatedElementsMap() {
		return allDuplicatedElementsMap;
	}

	public Object getEditHelperContext() {
		return elementsToBeDuplicated == null || elementsToBeDuplicated.isEmpty() ? null : elementsToBeDuplicated.get(0);
	}
}
