package com.obnozo.labimage.core.diagram.demo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog that shows the demo image text as a link below the message.
 */
class DemoImageDialog extends MessageDialog
{
	private final String demoImageText;

	/**
	 * Instantiates a new demo image dialog.
	 *
	 * @param parentShell the parent shell
	 * @param dialogTitle the dialog title
	 * @param dialogTitleImage the dialog title image
	 * @param dialogMessage the dialog message
	 * @param dialogImageType the dialog image type
	 * @param dialogButtonLabels the dialog button labels
	 * @param defaultIndex the default index
	 * @param demoImageMessage the demo image message
	 */
	DemoImageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String demoImageMessage)
	{
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
		demoImageText = demoImageMessage;
	}
	
	/**
	 * Creates the custom area.
	 *
	 * @param parent the parent
	 * @return the control
	 */
	protected Control createCustomArea(Composite parent)
	{
		if (demoImageText == null)
		{
			return null;
		}
		
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 0;
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(layout);
		
		Link link = new Link(composite, SWT.WRAP);
		link.setText(demoImageText);
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event)
			{
				Program.launch(event.text);
			}
		});
		return composite;
	}
}
