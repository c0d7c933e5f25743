/*
 * Carries an error title and message into a Runnable that opens a JFace error dialog.
 */
package com.obnozo.labimage.devices.control.notification;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

class ErrorDialogRunnable implements Runnable {
	
	private final String errorTitle;
	private final String errorMessage;
	
	ErrorDialogRunnable(String errorTitle, String errorMessage) {
		this.errorTitle = errorTitle;
		this.errorMessage = errorMessage;
	}

	/**
	 * DeviceHelper.showError passes this to syncExec, so the dialog opens on the UI thread and
	 * blocks the caller until closed.
	 */
	public void run() {
		MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), errorTitle, errorMessage);
	} 	
	
}
