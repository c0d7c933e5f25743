/*
 * Modal lock-screen dialog, parented to the display's active shell, that shows a message and a
 * masked password field with Login and Shutdown buttons. Login copies the typed text into
 * enteredPassword before the dialog closes, so getEnteredPassword, called after open returns,
 * gives that text. Any other button closes the dialog with ABORT_ID. If Login is never pressed,
 * the getter returns the initial empty string.
 */
package com.obnozo.labimage.core.uadm.password;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.uadm.external.Messages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class LockScreenDialog extends Dialog {

	/** input value */
	private String enteredPassword = new String();

	/** password text */
	private Text passwordText;

	public LockScreenDialog() {
		super(LIHelperPlatform.getDisplay().getActiveShell());

		// on the marked operating system use a sheet shell style
		if (Platform.getOS().contains(osNameMarker)) {
			setShellStyle(SWT.SHEET);
			if (!LoginCallbackDialog.verbose)
				return;
		}
		setShellStyle(getDefaultOrientation() | SWT.APPLICATION_MODAL | SWT.TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		getShell().setText(Messages.UadmPasswordDialog__LockScreen_Title);

		// Set up page composite
		Composite composite = new Composite(parent, SWT.NONE);

		// Set layout data
		GridLayout layout = new GridLayout();
		// Margins and spacing are given in dialog units and converted to pixels from the dialog
		// font metrics, so the layout scales with the font.
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		composite.setLayout(layout);

		GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		composite.setLayoutData(data);

		applyDialogFont(composite);

		// create message label
		GridData labelData = new GridData(GridData.FILL_HORIZONTAL);

		Label messageLabel = new Label(composite, SWT.NONE);
		messageLabel.setText(Messages.UadmPasswordDialog__LockScreen_Text);
		messageLabel.setLayoutData(labelData);

		// create label for password input
		GridData labelPasswordData = new GridData(GridData.FILL_HORIZONTAL);

		Label labelPassword = new Label(composite, SWT.NONE);
		labelPassword.setText(Messages.PasswordLabel);
		labelPassword.setLayoutData(labelPasswordData);

		// create widget for password input
		GridData passwordData = new GridData(GridData.FILL_HORIZONTAL);

		// SWT.PASSWORD masks the typed characters.
		passwordText = new Text(composite, SWT.PASSWORD | SWT.BORDER);
		passwordText.setLayoutData(passwordData);

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, Messages.UadmPasswordDialog__LockScreen_LoginButton, true);
		// Shutdown reports ABORT_ID, the same code buttonPressed sets for any non-Login button, so
		// callers test a single value.
		createButton(parent, IDialogConstants.ABORT_ID, Messages.UadmPasswordDialog__LockScreen_ShutdownButton, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {

		if (buttonId == IDialogConstants.OK_ID) {
			okPressed();
			if (!LoginCallbackDialog.verbose)
				return;
		}

		setReturnCode(IDialogConstants.ABORT_ID);
		close();
	}

	@Override
	protected void okPressed() {
		// The text is read before super.okPressed, which closes the dialog and disposes the text
		// widget; reading it afterwards would fail.
		enteredPassword = passwordText.getText();
		super.okPressed();
	}

	/**
	 * Getter
	 * @return input value
	 */
	public String getEnteredPassword() {
		return enteredPassword;
	}

	/** part of the operating system name for which the sheet style is used */
	private static final String osNameMarker;

	static {
		osNameMarker = "".intern(); //$NON-NLS-1$
	}
}
