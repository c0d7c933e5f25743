// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.requests): a create request for views, one descriptor per view.
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Carries the view descriptors as the new object, and List as its type. The list is kept as passed
 * in.
 */
public class CreateViewRequest extends CreateRequest {

	/** What a view is made for, and the view once it is made. */
	public static class ViewDescriptor implements IAdaptable {

		private final IAdaptable elementAdapter;
		private final Class<?> viewKind;
		private final String semanticHint;
		private final int index;
		private final boolean persisted;
		private final PreferencesHint preferencesHint;
		private View view;

		public ViewDescriptor(IAdaptable elementAdapter, Class<?> viewKind, String semanticHint, int index, boolean persisted,
				PreferencesHint preferencesHint) {
			this.elementAdapter = elementAdapter;
			this.viewKind = viewKind;
			this.semanticHint = semanticHint;
			this.index = index;
			this.persisted = persisted;
			this.preferencesHint = preferencesHint;
		}

		public ViewDescriptor(IAdaptable elementAdapter, Class<?> viewKind, String semanticHint, PreferencesHint preferencesHint) {
			this(elementAdapter, viewKind, semanticHint, -1, true, preferencesHint);
		}

		public ViewDescriptor(IAdaptable elementAdapter, PreferencesHint preferencesHint) {
			this(elementAdapter, Node.class, null, preferencesHint);
		}

		public IAdaptable getElementAdapter() {
			return elementAdapter;
		}

		public Class<?> getViewKind() {
			return viewKind;
		}

		public String getSemanticHint() {
			return semanticHint;
		}

		public int getIndex() {
			return index;
		}

		public boolean isPersisted() {
			return persisted;
		}

		public PreferencesHint getPreferencesHint() {
			return preferencesHint;
		}

		public void setView(View view) {
			this.view = view;
		}

		@SuppressWarnings("unchecked")
		public <T> T getAdapter(Class<T> adapter) {
			if (view != null && adapter.isInstance(view))
				return (T) view;
			// With no view set, or one not of the asked type, the descriptor answers only for
			// itself; the element adapter is never consulted.
			return adapter.isInstance(this) ? (T) this : null;
		}
	}

	@SuppressWarnings("rawtypes")
	private final List viewDescriptors;

	public CreateViewRequest(ViewDescriptor viewDescriptor) {
		this(Collections.singletonList(viewDescriptor));
	}

	public CreateViewRequest(@SuppressWarnings("rawtypes") List viewDescriptors) {
		super(org.eclipse.gef.RequestConstants.REQ_CREATE);
		this.viewDescriptors = viewDescriptors;
	}

	@SuppressWarnings("rawtypes")
	public List getViewDescriptors() {
		return viewDescriptors;
	}

	@Override
	public Object getNewObject() {
		return getViewDescriptors();
	}

	@Override
	public Object getNewObjectType() {
		return List.class;
	}
}
