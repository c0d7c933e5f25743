// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.parts): the action bar contributor of a diagram editor: undo, redo and delete.
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;

public abstract class DiagramActionBarContributor extends ActionBarContributor {

	public DiagramActionBarContributor() {
	}

	protected abstract Class<?> getEditorClass();

	protected abstract String getEditorId();

	@Override
	protected void buildActions() {
		// Only undo, redo and delete are built; GMF's contributor offers many more diagram
		// actions.
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		addRetargetAction(new DeleteRetargetAction());
	}

	@Override
	protected void declareGlobalActionKeys() {
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
	}

	@Override
	public void init(IActionBars bars, IWorkbenchPage page) {
		super.init(bars, page);
	}
}
