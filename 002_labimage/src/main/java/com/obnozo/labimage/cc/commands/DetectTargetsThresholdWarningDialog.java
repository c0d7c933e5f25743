/*
 * Shows one warning dialog on the workbench's active shell, built from three message texts with
 * blank lines between them. It returns once the dialog is closed.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.external.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

class DetectTargetsThresholdWarningDialog implements Runnable {

		@Override
		public void run() {
			MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CommandHandlerCCDetectTargetsThresholdGlobal_0, Messages.CommandHandlerCCDetectTargetsThresholdGlobal_1
					+ "\n" + "\n" + Messages.CommandHandlerCCDetectTargetsThresholdGlobal_4);
		}
}
