// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.internal.actions.PromptingDeleteAction): the served delete
// action, its command made from delete requests to the given edit parts.
package org.eclipse.gmf.runtime.diagram.ui.internal.actions;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.ui.IWorkbenchPart;

public class PromptingDeleteAction extends DeleteAction {

	public PromptingDeleteAction(IWorkbenchPart part) {
		super(part);
	}

	@SuppressWarnings("rawtypes")
	public Command createCommand(List objects) {
		if (objects == null || objects.isEmpty())
			return null;
		GroupRequest request = new GroupRequest(RequestConstants.REQ_DELETE);
		request.setEditParts(objects);
		CompoundCommand command = new CompoundCommand(getText());
		for (Object object : objects)
			if (object instanceof EditPart)
				command.add(((EditPart) object).getCommand(request));
		return command.isEmpty() ? null : command.unwrap();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Command createDeleteCommand(List objects) {
		return createCommand(objects);
	}

	@Override
	public void run() {
		// Executes the delete command straight away with no confirmation, unlike the GMF action,
		// which asks the user before deleting from the model.
		execute(createCommand(getSelectedObjects()));
	}
}
