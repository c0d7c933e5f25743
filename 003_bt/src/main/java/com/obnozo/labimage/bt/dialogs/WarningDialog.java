/*
 * Asks a yes/no question with a fixed title and message and no image; confirm opens it modally and
 * returns true only for Yes, which is button 0 and the default.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class WarningDialog extends MessageDialog {
	public WarningDialog(final Shell shell) {
		super(shell, 
				Messages.DialogBtWarning_0, 
				null, 
				Messages.DialogBtWarning_1, 
				MessageDialog.QUESTION, 
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 
				0);
	}

	public boolean confirm() {
		return (this.open() == 0);
	}
}
