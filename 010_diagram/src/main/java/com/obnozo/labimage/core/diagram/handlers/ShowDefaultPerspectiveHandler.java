/*
 * Switches the active workbench window back to the perspective id given by
 * PerspectiveEditorManager.popPerspectiveId. When that id is the registry's default perspective,
 * the editor area is hidden. If the switch fails, the WorkbenchException is printed and the
 * command still returns null.
 */
package com.obnozo.labimage.core.diagram.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class ShowDefaultPerspectiveHandler extends AbstractHandler {
	
	public Object execute(final ExecutionEvent event) throws ExecutionException {		
		try {		
			String previousPerspectiveId = com.obnozo.labimage.core.diagram.perspective2.PerspectiveEditorManager.popPerspectiveId();		
			PlatformUI.getWorkbench().showPerspective(previousPerspectiveId, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			
			// The comparison is made against the registry's current default perspective id, so the
			// editor area is hidden only when returning to that perspective.
			if (previousPerspectiveId.equals(PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective())) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setEditorAreaVisible(false);
			}
		} catch (WorkbenchException e) {
			e.printStackTrace();
		}		
		
		return null;
	}
}
