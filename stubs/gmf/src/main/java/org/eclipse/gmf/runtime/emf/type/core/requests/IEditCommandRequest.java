// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.requests): a request for a model change, handed to edit helpers.
package org.eclipse.gmf.runtime.emf.type.core.requests;

import java.util.Map;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public interface IEditCommandRequest {

	Object getEditHelperContext();

	Object getParameter(String name);

	void setParameter(String name, Object value);

	@SuppressWarnings("rawtypes")
	Map getParameters();

	String getLabel();

	TransactionalEditingDomain getEditingDomain();
}
