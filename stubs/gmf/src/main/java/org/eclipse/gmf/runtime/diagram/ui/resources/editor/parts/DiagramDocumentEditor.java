// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts.DiagramDocumentEditor): a diagram
// editor whose diagram and editing domain come from the document that its document provider connects to the editor input;
// it is dirty while the provider says the document can be saved, and saves through the provider.
package org.eclipse.gmf.runtime.diagram.ui.resources.editor.parts;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditorWithFlyOutPalette;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDiagramDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocument;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IDocumentProvider;
import org.eclipse.gmf.runtime.diagram.ui.resources.editor.document.IElementStateListener;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPart;

public class DiagramDocumentEditor extends DiagramEditorWithFlyOutPalette implements IDocumentEditor {

	private IDocumentProvider documentProvider;

	private final IElementStateListener elementStateListener = new IElementStateListener() {
		public void elementDirtyStateChanged(Object element, boolean isDirty) {
			if (element != null && element.equals(getEditorInput()))
				Display.getDefault().asyncExec(() -> firePropertyChange(PROP_DIRTY));
		}

		public void elementContentAboutToBeReplaced(Object element) {
		}

		public void elementContentReplaced(Object element) {
			if (element != null && element.equals(getEditorInput()) && getGraphicalViewer() != null)
				Display.getDefault().asyncExec(() -> initializeGraphicalViewer());
		}

		public void elementDeleted(Object element) {
		}

		public void elementMoved(Object originalElement, Object movedElement) {
		}

		public void elementStateChanging(Object element) {
		}

		public void elementStateChangeFailed(Object element) {
		}
	};

	/**
	 * The flag is ignored here, so every instance behaves the same. In GMF it decides whether the
	 * editor gets a flyout palette.
	 */
	public DiagramDocumentEditor(boolean hasFlyoutPalette) {
	}

	@Override
	public void setInput(IEditorInput input) {
		try {
			doSetInput(input, true);
		} catch (CoreException x) {
			ErrorDialog.openError(getSite().getShell(), x.getMessage(), x.getMessage(), x.getStatus());
		}
	}

	/** Connects the provider for the input to it and makes the input the editor's; shows the new diagram if the viewer exists. */
	protected void doSetInput(IEditorInput input, boolean releaseEditorContents) throws CoreException {
		IDocumentProvider oldProvider = getDocumentProvider();
		IEditorInput oldInput = getEditorInput();
		if (oldProvider != null && oldInput != null) {
			oldProvider.removeElementStateListener(elementStateListener);
			oldProvider.disconnect(oldInput);
		}
		if (input == null)
			return;
		setDocumentProvider(input);
		IDocumentProvider provider = getDocumentProvider();
		if (provider == null)
			throw new CoreException(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR,
					"org.eclipse.gmf.runtime.diagram.ui.resources.editor", "no document provider for " + input));
		provider.connect(input);
		provider.addElementStateListener(elementStateListener);
		setEditorInput(input);
		if (getGraphicalViewer() != null)
			initializeGraphicalViewer();
	}

	private void setEditorInput(IEditorInput input) {
		super.setInputWithNotify(input);
		setPartName(input.getName());
	}

	/**
	 * Always null in this stub, so a subclass must override this or call
	 * setDocumentProvider(IDocumentProvider) before setting an input; otherwise doSetInput throws.
	 * GMF looks the provider up among its registered document providers.
	 */
	protected IDocumentProvider getDocumentProvider(IEditorInput input) {
		return null;
	}

	protected void setDocumentProvider(IEditorInput input) {
		documentProvider = getDocumentProvider(input);
	}

	protected void setDocumentProvider(IDocumentProvider provider) {
		documentProvider = provider;
	}

	public IDocumentProvider getDocumentProvider() {
		return documentProvider;
	}

	private IDocument getDocument() {
		return documentProvider == null || getEditorInput() == null ? null : documentProvider.getDocument(getEditorInput());
	}

	@Override
	public Diagram getDiagram() {
		IDocument document = getDocument();
		return document instanceof IDiagramDocument ? ((IDiagramDocument) document).getDiagram() : null;
	}

	@Override
	public TransactionalEditingDomain getEditingDomain() {
		IDocument document = getDocument();
		if (document instanceof IDiagramDocument && ((IDiagramDocument) document).getEditingDomain() != null)
			return ((IDiagramDocument) document).getEditingDomain();
		return super.getEditingDomain();
	}

	@Override
	public boolean isDirty() {
		return documentProvider != null && documentProvider.canSaveDocument(getEditorInput());
	}

	@Override
	public void doSave(IProgressMonitor progressMonitor) {
		updateState(getEditorInput());
		validateState(getEditorInput());
		performSave(false, progressMonitor);
	}

	protected void performSave(boolean overwrite, IProgressMonitor progressMonitor) {
		IDocumentProvider provider = getDocumentProvider();
		if (provider == null)
			return;
		try {
			provider.saveDocument(progressMonitor, getEditorInput(), provider.getDocument(getEditorInput()), overwrite);
			getCommandStack().markSaveLocation();
			firePropertyChange(PROP_DIRTY);
		} catch (CoreException x) {
			ErrorDialog.openError(getSite().getShell(), x.getMessage(), x.getMessage(), x.getStatus());
		}
	}

	protected void updateState(IEditorInput input) {
		try {
			if (getDocumentProvider() != null)
				getDocumentProvider().updateStateCache(input);
		} catch (CoreException x) {
			ErrorDialog.openError(getSite().getShell(), x.getMessage(), x.getMessage(), x.getStatus());
		}
	}

	protected boolean validateState(IEditorInput input) {
		IDocumentProvider provider = getDocumentProvider();
		if (provider == null)
			return false;
		try {
			provider.validateState(input, getSite().getShell());
		} catch (CoreException x) {
			ErrorDialog.openError(getSite().getShell(), x.getMessage(), x.getMessage(), x.getStatus());
			return false;
		}
		return provider.isModifiable(input);
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		super.selectionChanged(part, selection);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class type) {
		return super.getAdapter(type);
	}

	/** Closes this editor in its page, saving it first when asked to. */
	public void close(final boolean save) {
		Display.getDefault().asyncExec(() -> getSite().getPage().closeEditor(DiagramDocumentEditor.this, save));
	}

	@Override
	public void dispose() {
		if (documentProvider != null && getEditorInput() != null) {
			documentProvider.removeElementStateListener(elementStateListener);
			documentProvider.disconnect(getEditorInput());
		}
		super.dispose();
	}
}
