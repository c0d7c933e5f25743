/*
 * Defines a message dialog for a lost UADM database, plus a static flag that UADMResource reads.
 * checkConnection asks the current UADM configurator provider to check the user structure. On any
 * state other than DATABASE_CONNECTION_OK it constructs a ReconnectDialog, which toggles
 * reconnecting when UadmPersistenceUtility.loginFlag is nonzero. It then opens a blocking warning
 * that offers only OK, and ends the JVM with exit code 0.
 */
package com.obnozo.labimage.core.uadm.db.a;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.uadm.db.external.LIUADMDbConfiguratorManager;
import com.obnozo.labimage.core.uadm.db.external.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ReconnectDialog extends MessageDialog{
	
	/**
	 * Read by UADMResource.saveResource. The constructor flips it rather than setting it, so two
	 * constructions while loginFlag is nonzero bring it back to false.
	 */
	public static boolean reconnecting = false;

	private ReconnectDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);
	}

	public ReconnectDialog() {
		this (PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.UADMReconnectDialog_0, null,
				Messages.UADMReconnectDialog_1,
				MessageDialog.NONE, new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
		if (com.obnozo.labimage.core.uadm.db.UadmPersistenceUtility.loginFlag != 0) {
			reconnecting = !reconnecting;
		}
	}

	public static void checkConnection() {
		LIDbStateType checkUADMUserStructure = LIUADMDbConfiguratorManager.getCurrentUADMDbConfiguratorProvider().checkUADMUserStructure();
		if (checkUADMUserStructure == LIDbStateType.DATABASE_CONNECTION_OK) {
			return;
		}
		new ReconnectDialog();
		new MessageDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.UADMReconnectDialog_0, null, Messages.UADMReconnectDialog_1, MessageDialog.WARNING, new String[] {IDialogConstants.OK_LABEL}, 0).open();
		System.exit(0);
	}

}
