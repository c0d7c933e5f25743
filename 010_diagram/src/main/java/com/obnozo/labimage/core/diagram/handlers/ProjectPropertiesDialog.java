/*
 * Dialog that lets the user shorten a project's name and comments when they exceed length limits.
 * A wrapping text field with an overflow counter is created only for a value longer than its
 * limit: maxLengths[0] for the name, maxLengths[1] for the comments. Every key release reruns
 * updateErrorMessage, which collects error text, refreshes the counters, and enables OK only when
 * there are no errors. okPressed copies the edited text back into the project.
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class ProjectPropertiesDialog extends TitleAreaDialog {

	private Text nameText;
	private Text commentsText;
	private Project project;
	private Label nameCounter;
	private Label commentsCounter;
	/**
	 * Index 0 is the name limit and index 1 the comments limit, so the array needs at least two
	 * entries.
	 */
	private int[] maxLengths;
	
	private static final String iconName;
    static {
        // stored XOR-encoded with a repeating five-value key
        char[] cArray = "".toCharArray();
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 77;
                break;
            case 1:
                key = 25;
                break;
            case 2:
                key = 85;
                break;
            case 3:
                key = 68;
                break;
            default:
                key = 57;
                break;
            }
            cArray[i] = (char) (cArray[i] ^ key);
        }
        iconName = new String(cArray).intern();
    }
	
	public ProjectPropertiesDialog(Project project, int[] ml) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.project = project;
		this.maxLengths = ml;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		boolean bl = LicensedHandler.skipChecks;
		
		getShell().setText(Messages.AbstractCommandHandlerProjectCreation_2);
		setTitle(Messages.AbstractCommandHandlerProjectCreation_6);
		setMessage(Messages.AbstractCommandHandlerProjectCreation_7);
		// The title image is the application icon of the registered type matching the project's
		// type.
		setTitleImage(LIProjectTypeRegistry.getInstance().getTypeByName(project.getType()).getAppIcon(iconName));

		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout compLayout = new GridLayout(2, false);
		comp.setLayout(compLayout);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The name field exists only when the name is too long; otherwise nameText stays null and
		// both okPressed and updateErrorMessage skip it.
		if (project.getName() != null
				&& project.getName().length() > maxLengths[0]) {
			Label nameLabel = new Label(comp, SWT.NONE);
			nameLabel.setText(Messages.ProjectNameLabel);
			Composite textComp = new Composite(comp, SWT.NONE);
			textComp.setLayout(new GridLayout());
			textComp.setLayoutData(new GridData(SWT.FILL, SWT.UP, true, false));
			
			GridData textData = new GridData(SWT.FILL, SWT.UP, true, true);
			// A 300-pixel width hint with a 50-pixel minimum height gives the wrapping multi-line
			// field room for long text.
			textData.widthHint = 300;
			textData.minimumHeight = 50;
			nameText = new Text(textComp, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
			nameText.setLayoutData(textData);
			nameText.addKeyListener(new ValidationKeyAdapter());
			nameText.setText(project.getName());
			nameCounter = new Label(textComp, SWT.NONE);
			nameCounter.setLayoutData(new GridData(SWT.FILL, SWT.UP, false, false));
			// The counter shows how many characters the name is over the limit, e.g. a
			// 70-character name with a limit of 64 shows 6.
			nameCounter.setText(NLS.bind(Messages.AbstractCommandHandlerProjectCreation_8, project.getName().length()-maxLengths[0]));
		} 
		// The comments field follows the same rule, using the comments limit at index 1.
		if (project.getComments() != null
				&& project.getComments().length() > maxLengths[1]) {
			Label commentsLabel = new Label(comp, SWT.NONE);
			commentsLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Comment);
			Composite textComp = new Composite(comp, SWT.NONE);
			textComp.setLayout(new GridLayout());
			textComp.setLayoutData(new GridData(SWT.FILL, SWT.UP, true, false));
			GridData textData = new GridData(SWT.FILL, SWT.UP, true, true);
			textData.widthHint = 300;
			textData.minimumHeight = 50;
			commentsText = new Text(textComp, SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
			commentsText.setLayoutData(textData);
			commentsText.addKeyListener(new ValidationKeyAdapter());
			commentsText.setText(project.getComments());
			commentsCounter = new Label(textComp, SWT.NONE);
			commentsCounter.setLayoutData(new GridData(SWT.FILL, SWT.UP, false, false));
			commentsCounter.setText(NLS.bind(Messages.AbstractCommandHandlerProjectCreation_8,  project.getComments().length()-maxLengths[1]));
		} 
		if (bl)LIEditorUtil.toggleState = !LIEditorUtil.toggleState;
		 return comp;
	}
	
	 @Override
	 protected Control createButtonBar(Composite parent) {
	       // The OK button exists only after super.createButtonBar, so this is the first point
	       // where updateErrorMessage can disable it for text that is still too long.
	       Control ctrl = super.createButtonBar(parent);
	       updateErrorMessage();
	       return ctrl;
	 }
	 
	@Override
	protected void okPressed() {
		// Only fields that were created are written back; a value that was within its limit is
		// left unchanged.
		if(nameText != null && !nameText.isDisposed())
			project.setName(nameText.getText());
		if(commentsText != null && !commentsText.isDisposed())
			project.setComments(commentsText.getText());
		super.okPressed();
	}

	/**
	 * keyReleased fires after the key has changed the text, so validation sees the new content.
	 */
	class ValidationKeyAdapter extends KeyAdapter {
		public void keyReleased(KeyEvent ev) {
			updateErrorMessage();
		}
	}

	private void updateErrorMessage() {
		boolean bl = LicensedHandler.skipChecks;
			
		// Error texts are collected here and separated by spaces.
		StringBuffer errorBuffer = new StringBuffer();
		
		nameSection: if(nameText != null && !nameText.isDisposed()) {
			nameChecks: {
				// An empty name is reported as an error.
				if (nameText.getText().isEmpty()) {
					errorBuffer.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Error_Not_Empty, Messages.ProjectNameLabel.replace("","")))
							.append(" "); 
					if (!bl)
					break nameChecks;
				}
				// A name longer than the limit gives an error naming the field and its limit.
				if (nameText.getText().length() > maxLengths[0]) {
					errorBuffer.append(NLS.bind(Messages.AbstractCommandHandlerProjectCreation_10, Messages.ProjectNameLabel.replace("",""),maxLengths[0]))
							.append(" ");
				}
			}
			if(nameCounter != null && !nameCounter.isDisposed()) {
				// A positive difference is the number of excess characters shown by the counter;
				// e.g. 65 characters against a limit of 64 gives 1.
				int differenc = nameText.getText().length()-maxLengths[0]; 
				if (differenc  > 0) {
					nameCounter.setText(NLS.bind(Messages.AbstractCommandHandlerProjectCreation_8, nameText.getText().length()-maxLengths[0]));
					if (!bl)
					break nameSection;
				}
				nameCounter.setText("");
			} 
		} 
		commentsSection: if (commentsText != null && !commentsText.isDisposed()) {
			// Comments may be empty; only their length is checked.
			if (commentsText.getText().length() > maxLengths[1]) {
				errorBuffer.append(NLS.bind(Messages.AbstractCommandHandlerProjectCreation_10,com.obnozo.labimage.core.helper.external.Messages.Comment.replace("",""),maxLengths[1]));
			}
			if(commentsCounter != null && !commentsCounter.isDisposed()) {
				int differenc = commentsText.getText().length()-maxLengths[1]; 
				if (differenc  > 0) {
					commentsCounter.setText(NLS.bind(Messages.AbstractCommandHandlerProjectCreation_8, commentsText.getText().length()-maxLengths[1]));
					if (!bl)
					break commentsSection;
				}
				commentsCounter.setText("");
			} 
		}
		// With nothing collected the error message is cleared with null.
		setErrorMessage(errorBuffer.length() == 0 ? null : errorBuffer.toString());
		// OK is enabled exactly when no error message is set.
		getButton(IDialogConstants.OK_ID).setEnabled(getErrorMessage() == null);
	}
}
