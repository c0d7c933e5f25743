/*
 * One wizard page for editing a metadata field's name and whether it is mandatory or optional,
 * writing each change straight into the field held by its wizard. The page must belong to a
 * MetadataFieldWizard, because every access casts getWizard() to that type and reads its field and
 * optional template. Key releases and focus changes all lead into validate, which collects error
 * texts and drives the page's complete flag. isPageComplete then also requires that no error
 * message is showing.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;

import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MetadataFieldWizardPage extends WizardPage {

	private Text nameText;
	private Button mandatoryButton;
	private Button optionalButton;
	
	/**
	 * Key under which the name label is stored on the name text, so that validate can put that
	 * label's text into the empty-name error.
	 */
	private String labelDataKey = MetadataFieldWizardPage.labelDataKeyName;

	private static final String labelDataKeyName;

	static {
		// XOR-decode the key with a repeating five-value pattern
		char[] chars = "".toCharArray();
		// Each character is XORed with one of five key values, chosen by its index modulo 5, and
		// the result is interned once at class load.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 62;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		labelDataKeyName = new String(chars).intern();
	}
	
	
	/**
	 * Creates a new page object.
	 * 
	 * @param image The dialog image.
	 */
	protected MetadataFieldWizardPage(ImageDescriptor image) {
		super(MetadataFieldWizardPage.class.getName(), Messages.WizardPageMetadataFieldProperties_0, image);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite workarea = new Composite(parent, SWT.NONE);
		workarea.setLayout(new GridLayout(2, false));
		workarea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		//name
		Label nameLabel = new Label(workarea, SWT.NONE);
		nameLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Name);
		
		nameText = new Text(workarea, SWT.BORDER);
		// Prefills the text only when the field already has a name.
		if(((MetadataFieldWizard)getWizard()).getField().getName() != null)
			nameText.setText(((MetadataFieldWizard)getWizard()).getField().getName());
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Input is capped at 254 characters.
		nameText.setTextLimit(254);
		nameText.setData(labelDataKey, nameLabel);
		nameText.addKeyListener(new NameKeyListener());
		nameText.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldProperties_2));
		
		//requirements
		Label requirementsLabel = new Label(workarea, SWT.NONE);
		requirementsLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Requirement + ""); //$NON-NLS-1$
		
		Composite radioGroup = new Composite(workarea, SWT.NONE);
		radioGroup.setLayout(new GridLayout());
		
		mandatoryButton = new Button(radioGroup, SWT.RADIO);
		mandatoryButton.setText(com.obnozo.labimage.core.helper.external.Messages.Mandatory);
		// The two radios start from the field's requirement flag and its negation, so exactly one
		// of them is selected when the page opens.
		mandatoryButton.setSelection(((MetadataFieldWizard)getWizard()).getField().isRequirement());
		mandatoryButton.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldProperties_5));
		// Each radio writes the requirement to the field as soon as it is selected, not at finish.
		mandatoryButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				((MetadataFieldWizard)(getWizard())).getField().setRequirement(true);
			}
		});
		
		optionalButton = new Button(radioGroup, SWT.RADIO);
		optionalButton.setText(com.obnozo.labimage.core.helper.external.Messages.Optional);
		optionalButton.setSelection(!((MetadataFieldWizard)getWizard()).getField().isRequirement());
		optionalButton.addFocusListener(new FocusMessageListener(Messages.WizardPageMetadataFieldProperties_7));
		optionalButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				((MetadataFieldWizard)(getWizard())).getField().setRequirement(false);
			}
		});
		
		
		// validate reads the name text and both radios, so it must run after all three exist; it
		// also sets the initial complete state.
		validate();
		setControl(workarea);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		// Both the base complete flag and an absent error message are needed, so a page showing an
		// error never counts as complete.
		if(super.isPageComplete() && getErrorMessage() == null){
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Checks, if user input is valid.
	 */
	private void validate()
	{
		boolean failure = false;
		StringBuffer error = new StringBuffer();
		
		
		// The duplicate-name check only runs when the wizard has been given a template.
		if(((MetadataFieldWizard)getWizard()).getTemplate() != null)
		{
			Iterator<MetadataField> it = ((MetadataFieldWizard)getWizard()).getTemplate().getFields().iterator();
			do
			{
				if (!it.hasNext())
					break;				
				MetadataField field = it.next();
				
				// A match is a duplicate only if it is a different field object. For example, with
				// template fields named Dose and Weight, typing Dose for a new field fails, but
				// editing the existing Dose field while keeping its name raises no error.
				if (field.getName().equals(nameText.getText()) && field != ((MetadataFieldWizard)getWizard()).getField())
				{
					failure = true;
					break;
				}
				
			} while (true);
		}
		
		if(failure)
		{
			// Each error is followed by a space, so several problems appear together in one
			// message line.
			error.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Already_Exists_Object, nameText.getText())); 
			error.append(" "); //$NON-NLS-1$
		}
		
		if(nameText.getText().isEmpty())
		{
			error.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Error_Not_Empty, nameText.getData(labelDataKey) instanceof Label ? ((Label)nameText.getData(labelDataKey)).getText().replace("", new String()) : new String())); //$NON-NLS-1$ 
			error.append(" "); //$NON-NLS-1$
		}
		
		if(!mandatoryButton.getSelection() && !optionalButton.getSelection())
		{
			error.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Error_Must_Set, com.obnozo.labimage.core.helper.external.Messages.Requirement));
		}
		
		// An empty buffer clears the error message, which lets the next line mark the page
		// complete.
		if(error.length() == 0)
		{
			setErrorMessage(null);
		}
		else
		{
			setErrorMessage(error.toString());
		}
		
		setPageComplete(getErrorMessage() == null);
	}
	
	// ********************************************************************
	// Listener
	// ********************************************************************
	
	/**
	 * Listener to handle the name key events.
	 */
	class NameKeyListener extends KeyAdapter {
	
		/**
		 * Updates the field name on every key release, then re-checks so that the error and the
		 * complete state follow the typing.
		 */
		public void keyReleased(KeyEvent ke) {
			((MetadataFieldWizard)(getWizard())).getField().setName(((Text) ke.widget).getText());
			
			// validate
			validate();
		}
	}
	
	/**
	 * Listener to handle focus gained events for showing a message.
	 */
	class FocusMessageListener extends FocusAdapter {
	
		private final String message;
	
		/**
		 * Creates a new listener.
		 * 
		 * @param message The message to show.
		 */
		public FocusMessageListener(String message) {
			this.message = message;
		}

		/**
		 * Shows the focused control's hint and re-validates, so the current error state is
		 * refreshed whenever focus moves.
		 */
		public void focusGained(FocusEvent e) {
			setMessage(message);
			
			validate();
		}
	}

}
