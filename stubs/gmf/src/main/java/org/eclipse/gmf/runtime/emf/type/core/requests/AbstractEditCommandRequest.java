// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.requests): the parameters, label and editing domain of a request.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public abstract class AbstractEditCommandRequest implements IEditCommandRequest {

	private final Map<String, Object> parameters = new HashMap<String, Object>();
	private TransactionalEditingDomain editingDomain;
	private String label;

	protected AbstractEditCommandRequest(TransactionalEditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	@SuppressWarnings("rawtypes")
	public Map getParameters() {
		return parameters;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addParameters(Map newParameters) {
		parameters.putAll(newParameters);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setEditingDomain(TransactionalEditingDomain editingDomain) {
		this.editingDomain = editingDomain;
	}

	/** The domain given to the request, else the one of the element it is about. */
	public TransactionalEditingDomain getEditingDomain() {
		if (editingDomain == null) {
			Object context = getEditHelperContext();
			if (context instanceof EObject)
				editingDomain = TransactionUtil.getEditingDomain((EObject) context);
		}
		return editingDomain;
	}
}
