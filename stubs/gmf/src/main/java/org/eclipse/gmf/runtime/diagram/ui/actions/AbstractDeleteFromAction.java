// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.actions.AbstractDeleteFromAction): deletes the elements
// of the selected edit parts (a delete request to each of them).
package org.eclipse.gmf.runtime.diagram.ui.actions;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramEditor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

public abstract class AbstractDeleteFromAction extends DiagramAction {

	public AbstractDeleteFromAction(IWorkbenchPage workbenchPage) {
		super(workbenchPage);
	}

	public AbstractDeleteFromAction(IWorkbenchPart workbenchPart) {
		super(workbenchPart);
	}

	@Override
	protected Request createTargetRequest() {
		return new GroupRequest(RequestConstants.REQ_DELETE);
	}

	/** The editing domain of the diagram editor, else the one of the first selected edit part. */
	protected TransactionalEditingDomain getEditingDomain() {
		if (getWorkbenchPart() instanceof DiagramEditor)
			return ((DiagramEditor) getWorkbenchPart()).getEditingDomain();
		for (Object part : getOperationSet())
			return ((IGraphicalEditPart) part).getEditingDomain();
		return null;
	}
}
