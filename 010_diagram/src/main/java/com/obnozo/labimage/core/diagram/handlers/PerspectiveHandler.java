/*
 * Base command handler that shows, in the active workbench window, the perspective whose id the
 * subclass returns. A WorkbenchException is only printed, so the command still returns null.
 */
package com.obnozo.labimage.core.diagram.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Base implementation (to be extended) for handlers that want to switch
 * perspectives.
 * 
 */

public abstract class PerspectiveHandler extends AbstractHandler{

	/**
	 * Called on every execution, so a subclass may compute the id each time.
	 */
	protected abstract String getPerspectiveId ();
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException{
		try{
			PlatformUI.getWorkbench().showPerspective(getPerspectiveId(), PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e){
			e.printStackTrace();
		}
		return null;
	}
}
