/*
 * Opens the product about dialog on the event's active shell; getActiveShellChecked throws
 * ExecutionException when there is no active shell, so no dialog opens then.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.threshold.ProductAboutDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenDialogHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ProductAboutDialog dialog = new ProductAboutDialog(HandlerUtil.getActiveShellChecked(event));
		dialog.open();
		
		return null;
	}

}
