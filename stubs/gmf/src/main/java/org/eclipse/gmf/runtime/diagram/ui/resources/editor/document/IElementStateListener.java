// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.document): hears about the state of a provider's elements.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

public interface IElementStateListener {

	void elementDirtyStateChanged(Object element, boolean isDirty);

	void elementContentAboutToBeReplaced(Object element);

	void elementContentReplaced(Object element);

	void elementDeleted(Object element);

	void elementMoved(Object originalElement, Object movedElement);

	void elementStateChanging(Object element);

	void elementStateChangeFailed(Object element);
}
