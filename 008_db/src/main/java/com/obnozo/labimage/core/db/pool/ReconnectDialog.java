/*
 * Warns that the project database cannot be reached and ends the application once the warning is
 * dismissed. showReconnectDialog first asks LIProjectDBConfigurator for the connection state and
 * returns without showing anything when it is DATABASE_CONNECTION_OK; ReconnectingConnection calls
 * it before each attempt to fetch a new connection.
 */
package com.obnozo.labimage.core.db.pool;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.db.external.configurator.LIProjectDBConfigurator;
import com.obnozo.labimage.core.db.datastore.AbstractHibernateAccess;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ReconnectDialog extends MessageDialog {

	/**
	 * Raised by one in the ReconnectingConnection constructor whenever
	 * AbstractHibernateAccess.toggleFlag is true.
	 */
	public static int instanceCount = 0;
	
	public ReconnectDialog(Shell parentShell, String dialogTitle,
			Image image, String message, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, image, message, dialogImageType,
				dialogButtonLabels, defaultIndex);	
	}
	
	protected static void showReconnectDialog() {
		int instanceNumber= ReconnectDialog.instanceCount;
		
		String title = Messages.LabImageReconnectDialog_0;
		String msg = Messages.LabImageReconnectDialog_1;
		
		if (LIProjectDBConfigurator.getInstance().canConnectToProjectDB().equals(LIDbStateType.DATABASE_CONNECTION_OK)) {
			return;
		}
		
		MessageDialog dia = new MessageDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), title, null, msg, MessageDialog.WARNING, new String[] {IDialogConstants.OK_LABEL}, 0);
		dia.open();
		// Ends the process with status 0 whichever way the dialog closed, so on this path the
		// caller never regains control.
		System.exit(0);
		
		if (instanceNumber != 0)
			AbstractHibernateAccess.toggleFlag = !AbstractHibernateAccess.toggleFlag;
	}
	
}
