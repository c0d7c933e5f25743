// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.document): keeps one ElementInfo (document, connection count, save and
// validation state) per connected element; subclasses make, load and save the documents.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableContext;

public abstract class AbstractDocumentProvider implements IDocumentProvider {

	/** What the provider knows of a connected element. */
	protected class ElementInfo {
		public IDocument fDocument;
		public int fCount;
		public boolean fCanBeSaved;
		public IStatus fStatus;
		public boolean fIsStateValidated;

		public ElementInfo(IDocument document) {
			fDocument = document;
			fCount = 0;
			fCanBeSaved = false;
		}
	}

	private final Map<Object, ElementInfo> elementInfos = new HashMap<Object, ElementInfo>();
	private final List<IElementStateListener> listeners = new ArrayList<IElementStateListener>();

	public AbstractDocumentProvider() {
	}

	protected abstract IDocument createDocument(Object element) throws CoreException;

	protected abstract IDocument createEmptyDocument();

	protected abstract void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
			throws CoreException;

	protected abstract IRunnableContext getOperationRunner(IProgressMonitor monitor);

	protected ElementInfo createElementInfo(Object element) throws CoreException {
		return new ElementInfo(createDocument(element));
	}

	protected void disposeElementInfo(Object element, ElementInfo info) {
	}

	/** Subclasses that follow the documents' own changes start following them here. */
	protected void addUnchangedElementListeners(Object element, ElementInfo info) {
	}

	protected void removeUnchangedElementListeners(Object element, ElementInfo info) {
	}

	protected ElementInfo getElementInfo(Object element) {
		return elementInfos.get(element);
	}

	public final void connect(Object element) throws CoreException {
		ElementInfo info = elementInfos.get(element);
		if (info == null) {
			info = createElementInfo(element);
			if (info == null)
				info = new ElementInfo(createDocument(element));
			elementInfos.put(element, info);
			addUnchangedElementListeners(element, info);
		}
		info.fCount++;
	}

	public final void disconnect(Object element) {
		ElementInfo info = elementInfos.get(element);
		if (info == null)
			return;
		if (--info.fCount == 0) {
			elementInfos.remove(element);
			removeUnchangedElementListeners(element, info);
			disposeElementInfo(element, info);
		}
	}

	public IDocument getDocument(Object element) {
		ElementInfo info = element == null ? null : elementInfos.get(element);
		return info == null ? null : info.fDocument;
	}

	/**
	 * This stub saves whatever document it is given, even one other than the document connected
	 * for the element, and reports the element as clean only if it was dirty. The GMF provider
	 * throws a CoreException when the document differs from the connected one.
	 */
	public void saveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
		if (element == null)
			return;
		doSaveDocument(monitor == null ? new NullProgressMonitor() : monitor, element, document, overwrite);
		ElementInfo info = elementInfos.get(element);
		if (info != null && info.fCanBeSaved) {
			info.fCanBeSaved = false;
			fireElementDirtyStateChanged(element, false);
		}
	}

	public long getModificationStamp(Object element) {
		return 0;
	}

	public long getSynchronizationStamp(Object element) {
		return 0;
	}

	public boolean isDeleted(Object element) {
		return false;
	}

	public boolean mustSaveDocument(Object element) {
		return canSaveDocument(element);
	}

	public boolean canSaveDocument(Object element) {
		ElementInfo info = element == null ? null : elementInfos.get(element);
		return info != null && info.fCanBeSaved;
	}

	public void setCanSaveDocument(Object element) {
		ElementInfo info = element == null ? null : elementInfos.get(element);
		if (info != null && !info.fCanBeSaved) {
			info.fCanBeSaved = true;
			fireElementDirtyStateChanged(element, true);
		}
	}

	public boolean isReadOnly(Object element) {
		return true;
	}

	public boolean isModifiable(Object element) {
		return false;
	}

	public void validateState(Object element, Object computationContext) throws CoreException {
		ElementInfo info = elementInfos.get(element);
		if (info != null && !info.fIsStateValidated) {
			info.fIsStateValidated = true;
			for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners))
				listener.elementStateChanging(element);
		}
	}

	public boolean isStateValidated(Object element) {
		ElementInfo info = elementInfos.get(element);
		return info != null && info.fIsStateValidated;
	}

	public final void updateStateCache(Object element) throws CoreException {
		doUpdateStateCache(element);
	}

	protected void doUpdateStateCache(Object element) throws CoreException {
	}

	public boolean isSynchronized(Object element) {
		return getModificationStamp(element) == getSynchronizationStamp(element);
	}

	public final void synchronize(Object element) throws CoreException {
		doSynchronize(element, new NullProgressMonitor());
	}

	protected void doSynchronize(Object element, IProgressMonitor monitor) throws CoreException {
	}

	public IStatus getStatus(Object element) {
		ElementInfo info = elementInfos.get(element);
		return info == null || info.fStatus == null ? Status.OK_STATUS : info.fStatus;
	}

	public void addElementStateListener(IElementStateListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeElementStateListener(IElementStateListener listener) {
		listeners.remove(listener);
	}

	protected void fireElementDirtyStateChanged(Object element, boolean isDirty) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners))
			listener.elementDirtyStateChanged(element, isDirty);
	}

	protected void fireElementContentAboutToBeReplaced(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners))
			listener.elementContentAboutToBeReplaced(element);
	}

	protected void fireElementContentReplaced(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners))
			listener.elementContentReplaced(element);
	}

	protected void fireElementDeleted(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners))
			listener.elementDeleted(element);
	}

	protected void fireElementMoved(Object originalElement, Object movedElement) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners))
			listener.elementMoved(originalElement, movedElement);
	}

	protected void fireElementStateChanging(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners))
			listener.elementStateChanging(element);
	}

	protected void fireElementStateChangeFailed(Object element) {
		for (IElementStateListener listener : new ArrayList<IElementStateListener>(listeners))
			listener.elementStateChangeFailed(element);
	}
}
