package com.obnozo.labimage.core.diagram.licensing;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog to inform a user about dongle errors with an option to retry
 */
class DongleErrorDialog extends MessageDialog {

	public DongleErrorDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		
		setShellStyle(getShellStyle() | 0x10000000);
	}

}
