/*
 * Shows a message dialog whose message area puts the image from getImage() beside a header line
 * and the message text. The constructor hands every argument to MessageDialog unchanged. The
 * override then builds the image label, a nested composite, the header label and the message
 * label, in that order.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/*
 * This extension API of MessageDialog allows the usage of a image / icon inside a dialog. The normal
 * MessageDialog class only provides predefined images.
 */
class ImageMessageDialog extends MessageDialog {

	public ImageMessageDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);
	}
	
	@Override
	protected Control createMessageArea(Composite composite) {
		// create image
		Image image = getImage();
		// With no image the label is skipped, so the nested composite becomes the first child in
		// the parent's grid.
		if (image != null) {
			imageLabel = new Label(composite, SWT.NULL);
			// The image is given the label's background so its transparent pixels match the
			// surface it is drawn on.
			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING)
					.applyTo(imageLabel);

		}

		// Header and message sit in their own grid so they share one cell of the parent, and that
		// cell grabs spare space in both directions.
		Composite messageComposite = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		messageComposite.setLayout(layout);
		messageComposite.setLayoutData(new GridData(
				SWT.FILL, SWT.FILL,
				true, true));
		// create message
		Label messageTitle = new Label(messageComposite, 1);
		messageTitle.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false));
		// The header text comes from the Messages bundle, so it is the same for every dialog
		// whatever title is passed in.
		messageTitle.setText(Messages.HelperPermission_3);
		messageTitle.setFont(JFaceResources.getHeaderFont());
		if (message != null) {

			GridData data = new GridData(SWT.FILL,
					SWT.FILL, true, true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = SWT.RIGHT;
			messageLabel = new Label(messageComposite, getMessageLabelStyle());
			messageLabel.setLayoutData(data);
			messageLabel.setText(message);
			// Applying the factory sets fresh layout data on the label. The final layout fills
			// horizontally, aligns to the top, grabs width only and asks for a width of 300 dialog
			// units converted to pixels.
			GridDataFactory
					.fillDefaults()
					.align(SWT.FILL, SWT.BEGINNING)
					.grab(true, false)
					.hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT)
					.applyTo(messageLabel);

		}
		// Returns the parent composite, not the nested one.
		return composite;

	}

}
