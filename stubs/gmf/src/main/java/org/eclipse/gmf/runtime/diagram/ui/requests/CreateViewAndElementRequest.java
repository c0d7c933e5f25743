// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.requests): creates an element of a type and its view.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.emf.type.core.ElementType;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Builds one descriptor for a Node view of a new element of the given type. The semantic hint
 * comes only from an ElementType; any other type gives null.
 */
public class CreateViewAndElementRequest extends CreateViewRequest {

	/** The descriptor of a view whose element a create element request makes. */
	public static class ViewAndElementDescriptor extends ViewDescriptor {

		private final CreateElementRequestAdapter requestAdapter;

		public ViewAndElementDescriptor(CreateElementRequestAdapter requestAdapter, Class<?> viewKind, String semanticHint,
				PreferencesHint preferencesHint) {
			super(requestAdapter, viewKind, semanticHint, preferencesHint);
			this.requestAdapter = requestAdapter;
		}

		public CreateElementRequestAdapter getCreateElementRequestAdapter() {
			return requestAdapter;
		}

		public CreateElementRequest getCreateElementRequest() {
			return requestAdapter.getAdapter(CreateElementRequest.class);
		}
	}

	public CreateViewAndElementRequest(IElementType type, PreferencesHint preferencesHint) {
		super(new ViewAndElementDescriptor(new CreateElementRequestAdapter(new CreateElementRequest(type)), Node.class,
				type instanceof ElementType ? ((ElementType) type).getSemanticHint() : null, preferencesHint));
	}

	public ViewAndElementDescriptor getViewAndElementDescriptor() {
		return (ViewAndElementDescriptor) getViewDescriptors().get(0);
	}
}
