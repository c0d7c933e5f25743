/*
 * Shows a block of text in a resizable modal dialog: the MessageDialog base supplies the title and
 * a single close button, and createDialogArea replaces the message area with a scrollable
 * read-only text field.
 */
package com.obnozo.labimage.core.logging.dialogs;

import com.obnozo.labimage.core.logging.external.LILogMessages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Simple resizable pop up window showing
 * a text in a read-only text field.
 */
public class LogContentDialog extends MessageDialog
{

	/**
	 * Set once in the constructor; must be non-null because SWT Text.setText rejects null.
	 */
	private String text;

	public LogContentDialog(Shell parentShell, String text)
	{
		// No image, an empty message and type NONE, with one close button that is also the default
		// at index 0.
		super(parentShell,
			  LILogMessages.LogContentDialog_Title,
			  null,
			  new String(),
			  MessageDialog.NONE,
			  new String[] { LILogMessages.LogContentDialog_ButtonClose },
			  0);
		this.text = text;
	}

	protected Control createDialogArea(Composite parent)
	{
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 2;

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(gridLayout);
		composite.setLayoutData(gridData);

		GridData textData = new GridData(GridData.FILL_BOTH);
		textData.horizontalSpan = 2;
		// 500 by 200 pixels is the starting size; FILL_BOTH lets the field grow when the dialog is
		// resized.
		textData.heightHint = 200;
		textData.widthHint = 500;

		Text out = new Text(composite, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER | SWT.H_SCROLL);
		out.setText(this.text);

		out.setLayoutData(textData);

		return parent;
	}

	protected boolean isResizable()
	{
		// Lets the user enlarge the dialog to read long text.
		return true;
	}
}
