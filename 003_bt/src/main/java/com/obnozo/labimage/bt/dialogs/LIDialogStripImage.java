package com.obnozo.labimage.bt.dialogs;

import datamodelbt.AreaBtStrip;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows the image of a strip so that the user picks its subtest, when no control band decides.
 */
public class LIDialogStripImage extends StripImageDialog {

	public LIDialogStripImage(Shell parentShell, AreaBtStrip strip) {
		super(parentShell, strip);
	}
}
