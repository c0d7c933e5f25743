/*
 * Resets the workbench layout: switches the active window to the registry's default perspective,
 * closes all editors in every page of that window with a save prompt, and restarts the workbench
 * when the desktop default perspective is activated.
 */
package com.obnozo.labimage.core.uadm.handlers;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class ResetPerspectiveHandler extends AbstractHandler{

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The registry's default perspective id is the target, whatever perspective is showing
		// now.
		String currentPerspectiveId = PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective();
		try {
			PlatformUI.getWorkbench().showPerspective(currentPerspectiveId, 
					PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			// A failure to show the perspective is only printed; the editors are still closed
			// afterwards.
			e.printStackTrace();
		}
		for ( IWorkbenchPage page : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages () ){
			// true asks the user to save dirty editors before they close.
			page.closeAllEditors(true);
		}
		if (LIHelperPlatform.isDefaultPerspectiveDesktopActivated()){
			PlatformUI.getWorkbench().restart();
		}
		return null;
	}

}
