// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.printing.render.actions.RenderedPrintPreviewAction). GMF's
// preview renderer is not rebuilt: the action hands the active part to its print helper.
package org.eclipse.gmf.runtime.diagram.ui.printing.render.actions;

import org.eclipse.gmf.runtime.diagram.ui.printing.actions.IPrintActionHelper;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RenderedPrintPreviewAction extends Action {

	private final IPrintActionHelper printActionHelper;

	public RenderedPrintPreviewAction(IPrintActionHelper printActionHelper) {
		this.printActionHelper = printActionHelper;
	}

	@Override
	public void run() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPart part = window == null ? null : window.getActivePage().getActivePart();
		if (part != null)
			printActionHelper.doPrint(part);
	}
}
