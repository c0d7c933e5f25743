// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.requests): makes the create requests of element types.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public class CreateViewRequestFactory {

	public static CreateViewRequest getCreateShapeRequest(IElementType type, PreferencesHint preferencesHint) {
		return new CreateViewAndElementRequest(type, preferencesHint);
	}
}
