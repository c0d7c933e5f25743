/*
 * About dialog that takes a parent shell and otherwise behaves exactly as ProductAboutDialog.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.threshold.ProductAboutDialog;

import org.eclipse.swt.widgets.Shell;

public class LIDialogAboutLabImage extends ProductAboutDialog {

	public LIDialogAboutLabImage(Shell parentShell) {
		super(parentShell);
	}

}
