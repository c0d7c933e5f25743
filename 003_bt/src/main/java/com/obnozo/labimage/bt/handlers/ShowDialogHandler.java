/*
 * Opens a new DatabaseSearchDialog on the active shell of the workbench display each time the
 * command runs, and returns null.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.dialogs.DatabaseSearchDialog;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.ui.PlatformUI;

public class ShowDialogHandler extends BtCommandHandler {

	public static final String label;
	static {
		label = new String("");
	}
	public ShowDialogHandler() {}
	
	public Object toExecute(ExecutionEvent event) {
		new DatabaseSearchDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell()).open();
		return null;
	}
}
