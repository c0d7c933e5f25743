/*
 * Subclasses supply only the view id; execute finds the active page of the active workbench window
 * and shows that view there.
 */
package com.obnozo.labimage.core.diagram.external.rcp.commandhandlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Shows the view of the given id in the active page.
 */
public abstract class LICommandHandlerOpenView extends AbstractHandler {

	protected abstract String getViewId();

	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// Needs an active window and page; a PartInitException from showView is rethrown as
			// ExecutionException, keeping its message and cause.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(getViewId());
		} catch (PartInitException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		// Always returns null, since showing the view yields no result.
		return null;
	}
}
