// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.providers.DiagramContextMenuProvider): the context menu of
// a diagram viewer, with the standard groups.
package org.eclipse.gmf.runtime.diagram.ui.providers;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPart;

public class DiagramContextMenuProvider extends ContextMenuProvider {

	private final IWorkbenchPart part;

	public DiagramContextMenuProvider(IWorkbenchPart part, EditPartViewer viewer) {
		super(viewer);
		this.part = part;
	}

	protected IWorkbenchPart getPart() {
		return part;
	}

	@Override
	public void buildContextMenu(IMenuManager menu) {
		GEFActionConstants.addStandardActionGroups(menu);
	}
}
