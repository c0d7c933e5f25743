/*
 * Command handler that opens the license information dialog, parented to the display's active
 * shell, each time the command runs, and returns null because the command yields no result value.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.license.LicenseInformationDialog;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Opens the license information dialog on the active shell.
 */
public class AboutHandler extends AbstractHandler{

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException{
		new LicenseInformationDialog(LIHelperPlatform.getDisplay().getActiveShell()).open();
		return null;
	}
}
