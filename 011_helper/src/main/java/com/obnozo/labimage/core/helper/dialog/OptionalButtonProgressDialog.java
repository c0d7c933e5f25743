/*
 * Progress monitor dialog whose button bar is optional. createButtonBar returns no bar unless the
 * desktop perspective is active or the constructor's showButtons flag forces it. In the touch
 * perspective the shell is made application modal. toggleEnabled is a shared static flag that
 * ButtonGridMessageDialog reads and writes.
 */
package com.obnozo.labimage.core.helper.dialog;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class OptionalButtonProgressDialog extends ProgressMonitorDialog {

	private boolean forceShowButtons = false;
	public static boolean toggleEnabled=false;


	public OptionalButtonProgressDialog(Shell parent, boolean showButtons) {
		super(parent);
		this.forceShowButtons = showButtons;
		if (LIHelperPlatform.isDefaultPerspectiveTouchActivated())
			setShellStyle(SWT.APPLICATION_MODAL);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		if (!LIHelperPlatform.isDefaultPerspectiveDesktopActivated() && !forceShowButtons) {
			// no buttons outside the desktop perspective unless forced
			return null;
		}
		return super.createButtonBar(parent);
	}

}
