/*
 * Asks for one name in a text field and checks it on every change: it must not be empty and not be
 * in existingNames. Any problem is shown as the dialog's error message, and OK is enabled only
 * when there is none. A second button fills the field with the local host name, which passes
 * through the same check. The caller reads getName after closing; it holds the last text in the
 * field.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for Name entry
 * 
 *
 */
class NameInputDialog extends TitleAreaDialog {

	/**
	 * Looked up after super.createContents has built the button bar; still null while the dialog
	 * area is being built.
	 */
	private Button okButton;
	private String name;
	/**
	 * Names that are rejected, matched with List.contains and therefore String.equals, so the
	 * match is case-sensitive.
	 */
	private final List<String> existingNames;
	/**
	 * Optional; when null, the default title image is kept.
	 */
	private final Image titleImage;
	private String title;
	private String message;
	
	public NameInputDialog(String title, String message, String defaultName, List<String> existingNames, Image titleImage) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.existingNames = existingNames;
		this.titleImage = titleImage;
		this.title = title;
		this.message = message;
		name = defaultName;
	}

	@Override
	protected Control createContents(Composite parent) {
		// super.createContents builds the dialog area before the button bar, so the OK button only
		// exists after this call and can then be set from any error found while the text was
		// filled.
		Control control = super.createContents(parent);
		setTitle(title);
		setMessage(message);
		if(titleImage != null)
			setTitleImage(titleImage);
		okButton = getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(getErrorMessage() == null);
		return control;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 15;
		layout.marginHeight = 15;
		layout.marginRight = 7;
		layout.verticalSpacing = 10;
			
		Composite displayComposite = new Composite(parent, SWT.NONE);
		displayComposite.setLayout(layout);
		displayComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		final Text text  = new Text(displayComposite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				name = text.getText();
				validateName();
				// During the first setText in createDialogArea the OK button does not exist yet,
				// so the null check keeps that first validation from failing.
				if(okButton != null && !okButton.isDisposed()){
					okButton.setEnabled(getErrorMessage() == null);
				}
			}
		});
		// Setting the text fires the modify listener above, so the default name is validated and
		// copied back into name.
		text.setText(name);
		
		final Button button = new Button(displayComposite, SWT.NONE);
		button.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
		button.setText(Messages.DialogDevicesInstanceSettings_15);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// The host name also goes through the modify listener and is checked like
					// typed text; if the local host cannot be resolved, the field stays as it was.
					text.setText(InetAddress.getLocalHost().getHostName());
				} catch (UnknownHostException e1) {
				}
			}
		});
		
		return displayComposite;
	}

	/**
	 * The empty check comes first, so an empty name reports only that error; otherwise a duplicate
	 * sets the second error, and a null message marks the name valid and lets OK be enabled.
	 */
	private void validateName() {
		if(name.isEmpty()){
			setErrorMessage(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Error_Not_Empty, Messages.DialogDevicesInstanceSettings_8));
			return;
		}
		
		if(existingNames.contains(name)) {
			setErrorMessage(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Already_Exists_Object, Messages.DialogDevicesInstanceSettings_8));
			return;
		}
	
		setErrorMessage(null);
	}
	
	/**
	 * Holds the text as of the last modify event, or the default name if the listener never ran.
	 */
	public String getName() {
		return name;
	}
}
