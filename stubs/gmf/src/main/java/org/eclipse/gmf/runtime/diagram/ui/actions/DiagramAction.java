// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.actions.DiagramAction): an action on the selected edit
// parts of a diagram editor; it runs the command of its request on the editor's diagram command stack.
package org.eclipse.gmf.runtime.diagram.ui.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.ui.action.AbstractActionHandler;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramWorkbenchPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

public abstract class DiagramAction extends AbstractActionHandler {

	private Request targetRequest;

	public DiagramAction(IWorkbenchPage workbenchPage) {
		super(workbenchPage);
	}

	public DiagramAction(IWorkbenchPart workbenchPart) {
		super(workbenchPart);
	}

	protected abstract Request createTargetRequest();

	protected Request getTargetRequest() {
		if (targetRequest == null)
			targetRequest = createTargetRequest();
		return targetRequest;
	}

	protected String getCommandLabel() {
		return getText();
	}

	protected IDiagramWorkbenchPart getDiagramWorkbenchPart() {
		IWorkbenchPart part = getWorkbenchPart();
		return part instanceof IDiagramWorkbenchPart ? (IDiagramWorkbenchPart) part : null;
	}

	/** The selected edit parts of the diagram part that understand the request. */
	@SuppressWarnings("rawtypes")
	protected List getOperationSet() {
		// Every selected IGraphicalEditPart goes into the list as it is, whatever the request.
		// GMF's DiagramAction instead asks each selected part for its target edit part for the
		// request and collects those.
		List<Object> set = new ArrayList<Object>();
		IDiagramWorkbenchPart part = getDiagramWorkbenchPart();
		if (part == null || part.getDiagramGraphicalViewer() == null)
			return set;
		for (Object selected : part.getDiagramGraphicalViewer().getSelectedEditParts())
			if (selected instanceof IGraphicalEditPart)
				set.add(selected);
		return set;
	}

	protected Command getCommand(Request request) {
		org.eclipse.gef.commands.CompoundCommand command = new org.eclipse.gef.commands.CompoundCommand(getCommandLabel());
		for (Object part : getOperationSet())
			command.add(((EditPart) part).getCommand(request));
		return command.isEmpty() ? null : command.unwrap();
	}

	protected Command getCommand() {
		return getCommand(getTargetRequest());
	}

	@Override
	protected void doRun(IProgressMonitor progressMonitor) {
		Command command = getCommand();
		IDiagramWorkbenchPart part = getDiagramWorkbenchPart();
		if (command != null && command.canExecute() && part != null)
			part.getDiagramEditDomain().getDiagramCommandStack().execute(command);
	}

	public void refresh() {
		Command command = getCommand();
		setEnabled(command != null && command.canExecute());
	}

	@Override
	protected boolean isSelectionListener() {
		return true;
	}
}
