// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.tools): drags edit parts; the commands of the dragged parts come from
// addSourceCommands, and a drag with the clone key duplicates their elements.
package org.eclipse.gmf.runtime.diagram.ui.tools;

import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gmf.runtime.diagram.ui.requests.DuplicateRequest;

public class DragEditPartsTrackerEx extends DragEditPartsTracker {

	public DragEditPartsTrackerEx(EditPart sourceEditPart) {
		super(sourceEditPart);
	}

	@Override
	protected Command getCommand() {
		CompoundCommand command = new CompoundCommand();
		addSourceCommands(isCloneActive(), command);
		if (!isMove() && !isCloneActive()) {
			Request request = getTargetRequest();
			request.setType(RequestConstants.REQ_ADD);
			command.add(getTargetEditPart() == null ? UnexecutableCommand.INSTANCE : getTargetEditPart().getCommand(request));
		}
		return command.unwrap();
	}

	@SuppressWarnings("unchecked")
	protected void addSourceCommands(boolean isClone, CompoundCommand command) {
		Request request = getTargetRequest();
		if (isClone) {
			if (getTargetEditPart() == null)
				return;
			DuplicateRequest duplicate = new DuplicateRequest();
			duplicate.setEditParts(getOperationSet());
			duplicate.setExtendedData(request.getExtendedData());
			if (request instanceof ChangeBoundsRequest)
				duplicate.setOffset(((ChangeBoundsRequest) request).getMoveDelta());
			command.add(getTargetEditPart().getCommand(duplicate));
			return;
		}
		request.setType(isMove() ? RequestConstants.REQ_MOVE : RequestConstants.REQ_ORPHAN);
		for (Iterator<?> it = getOperationSet().iterator(); it.hasNext();)
			command.add(((EditPart) it.next()).getCommand(request));
		request.setType(RequestConstants.REQ_ADD);
	}
}
