/*
 * Opens an error dialog with the given title and message on the active shell, then calls
 * LIHelperPlatform.performExit; BundleVerifier runs it on the UI thread through Display.syncExec.
 */
package com.obnozo.labimage.core.diagram.dongle;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

class ErrorDialogRunnable implements Runnable {
	final BundleVerifier owner;
	private final String  title;
	private final String  message;

	ErrorDialogRunnable(BundleVerifier bundleVerifier, String title, String message) {
		owner = bundleVerifier;
		this.title   = title;
		this.message = message;
	}

	@Override
	public void run() {
		MessageDialog.openError(Display.getDefault().getActiveShell(), this.title, this.message);
		// Runs only after the user closes the dialog, because openError blocks until then.
		LIHelperPlatform.performExit();
	}
}
