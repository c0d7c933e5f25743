// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.ui.action.AbstractActionHandler): an action of a workbench part
// or page that runs doRun and, when it listens to the selection, refreshes itself on selection changes.
package org.eclipse.gmf.runtime.common.ui.action;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

public abstract class AbstractActionHandler extends Action implements IDisposableAction, IActionWithProgress {

	private final IWorkbenchPage workbenchPage;
	private final IWorkbenchPart workbenchPart;
	private final ISelectionListener selectionListener = new ISelectionListener() {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			refresh();
		}
	};

	protected AbstractActionHandler(IWorkbenchPage workbenchPage) {
		this.workbenchPage = workbenchPage;
		this.workbenchPart = null;
	}

	protected AbstractActionHandler(IWorkbenchPart workbenchPart) {
		this.workbenchPart = workbenchPart;
		this.workbenchPage = workbenchPart == null || workbenchPart.getSite() == null ? null : workbenchPart.getSite().getPage();
	}

	public void init() {
		if (isSelectionListener() && getWorkbenchPage() != null)
			getWorkbenchPage().addSelectionListener(selectionListener);
	}

	public void dispose() {
		if (isSelectionListener() && getWorkbenchPage() != null)
			getWorkbenchPage().removeSelectionListener(selectionListener);
	}

	protected boolean isSelectionListener() {
		return false;
	}

	public IWorkbenchPage getWorkbenchPage() {
		return workbenchPage;
	}

	public IWorkbenchPart getWorkbenchPart() {
		if (workbenchPart != null)
			return workbenchPart;
		return workbenchPage == null ? null : workbenchPage.getActivePart();
	}

	protected IStructuredSelection getStructuredSelection() {
		IWorkbenchPart part = getWorkbenchPart();
		ISelection selection = part == null || part.getSite() == null || part.getSite().getSelectionProvider() == null ? null
				: part.getSite().getSelectionProvider().getSelection();
		return selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}

	@Override
	public void run() {
		// Exceptions from doRun reach the caller here, unlike GMF, which catches them in
		// run(IProgressMonitor) and passes them to handle.
		doRun(new NullProgressMonitor());
	}

	protected abstract void doRun(IProgressMonitor progressMonitor);
}
