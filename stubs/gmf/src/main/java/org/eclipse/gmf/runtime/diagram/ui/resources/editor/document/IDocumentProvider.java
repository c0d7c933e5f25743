// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.document): connects editor inputs to documents, saves them and keeps their state.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Declares the provider's calls; each is keyed by the element a document was connected for.
 */
public interface IDocumentProvider {

	void connect(Object element) throws CoreException;

	void disconnect(Object element);

	IDocument getDocument(Object element);

	void saveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException;

	long getModificationStamp(Object element);

	long getSynchronizationStamp(Object element);

	boolean isDeleted(Object element);

	boolean mustSaveDocument(Object element);

	boolean canSaveDocument(Object element);

	void setCanSaveDocument(Object element);

	void addElementStateListener(IElementStateListener listener);

	void removeElementStateListener(IElementStateListener listener);

	boolean isReadOnly(Object element);

	boolean isModifiable(Object element);

	void validateState(Object element, Object computationContext) throws CoreException;

	boolean isStateValidated(Object element);

	void updateStateCache(Object element) throws CoreException;

	boolean isSynchronized(Object element);

	void synchronize(Object element) throws CoreException;

	IStatus getStatus(Object element);
}
