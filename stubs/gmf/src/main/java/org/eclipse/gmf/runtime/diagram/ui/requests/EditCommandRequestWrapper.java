// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.requests): carries an edit command request to the semantic edit policies.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.Map;

import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.emf.type.core.requests.AbstractEditCommandRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

/**
 * Sends an edit command request under the semantic wrapper type. Parameters reach it only when the
 * map is non-null and the request is an AbstractEditCommandRequest.
 */
public class EditCommandRequestWrapper extends Request {

	private final IEditCommandRequest editCommandRequest;

	public EditCommandRequestWrapper(IEditCommandRequest editCommandRequest) {
		super(RequestConstants.REQ_SEMANTIC_WRAPPER);
		this.editCommandRequest = editCommandRequest;
	}

	@SuppressWarnings("rawtypes")
	public EditCommandRequestWrapper(IEditCommandRequest editCommandRequest, Map parameters) {
		this(editCommandRequest);
		if (parameters != null && editCommandRequest instanceof AbstractEditCommandRequest)
			((AbstractEditCommandRequest) editCommandRequest).addParameters(parameters);
	}

	public IEditCommandRequest getEditCommandRequest() {
		return editCommandRequest;
	}
}
