/*
 * Tells the user that a restart follows, then restarts the workbench; PlatformHelper.promptRestart
 * runs it synchronously on the workbench display.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

class RestartRunnable implements Runnable {
	RestartRunnable(){
	}
	
	public void run(){
		MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.HelperPlatform_0, Messages.HelperPlatform_1);
		PlatformUI.getWorkbench().restart();
	}
}
