/*
 * Adds no behaviour of its own; it passes the parent shell and the button-forcing flag straight to
 * OptionalButtonProgressDialog.
 */
package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.dialog.OptionalButtonProgressDialog;

import org.eclipse.swt.widgets.Shell;

public class LIDialogProgressMonitorLip extends OptionalButtonProgressDialog {

	public LIDialogProgressMonitorLip(Shell parentShell, boolean forceShowButtons) {
		super(parentShell, forceShowButtons);
	}

}
