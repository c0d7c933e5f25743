/*
 * Builds the dialog where the user sets up batch processing for one project type: an image
 * directory, a stored macro, an optional application folder and whether to use the macro's own
 * folder definition. createButton relabels OK as Proceed and starts it disabled. The directory,
 * radio, macro and folder listeners call updateProceedButton, which enables Proceed only when a
 * directory is set and a macro other than the placeholder at index 0 is selected. loadMacroItems
 * fills the macro combo from a folder named in the preference store, and okPressed turns the
 * chosen macro back into a file name. Callers read the results through the getters after the
 * dialog closes.
 */
package com.obnozo.labimage.core.diagram.threshold;

import com.obnozo.labimage.core.diagram.preferences.FeatureFlags;
import com.obnozo.labimage.core.diagram.export.ProjectFileFilter;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The dialog for setting up batch processing.
 */
public class BatchProcessingDialog extends TitleAreaDialog {

	/**
	 * Supplies the title, icon, project file extension and license codes used throughout the
	 * dialog.
	 */
	private LIProjectType projectType;
	
	private Button proceedButton;
	
	/**
	 * Set only in okPressed, so it stays null if the dialog is cancelled.
	 */
	private String outputName;
	/**
	 * Only updated when the directory chooser returns a path, so cancelling the chooser keeps the
	 * previous value.
	 */
	private String imagePath;
	private boolean useMacroFolderDefinition = false;
	/**
	 * Stays null while the folder combo's first entry is selected.
	 */
	private String applicationFolderName;
	
	/**
	 * Index 0 is always the placeholder entry added by loadMacroItems, which updateProceedButton
	 * relies on.
	 */
	private Combo macroCombo;
	
	/**
	 * Creates a new dialog for the given project type.
	 * 
	 * @param type
	 */
	public BatchProcessingDialog(LIProjectType type) {
		super(LIHelperPlatform.getDisplay().getActiveShell());
		this.projectType = type;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		// Change title
		newShell.setText(Messages.NewBatchProcessingWizard_0);
	}
	
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		// Proceed starts disabled because no directory or macro has been chosen when the button
		// bar is built.
		if(id == IDialogConstants.OK_ID) {
			proceedButton = super.createButton(parent, id, IDialogConstants.PROCEED_LABEL, defaultButton);
			proceedButton.setEnabled(false);
			return proceedButton;
		} else
			return super.createButton(parent, id, label, defaultButton);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Reverses the extension stripping done in loadMacroItems, so an entry "run" becomes "run"
		// followed by the project file extension.
		outputName = macroCombo.getText() + ProjectFileFilter.getFileExtension(projectType);
		
		super.okPressed();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		// Captures the restricted flag before this method may change it at its end.
		boolean removeHardwareAutomationSupport = FeatureFlags.restricted;
		
		// Set title and icon
		setTitle(NLS.bind(Messages.NewBatchProcessingWizard_2, projectType.getProjectString()));
		setTitleImage(projectType.getAppIcon(lookupKeys[0]));
		
		// Set message
		setMessage(Messages.NewBatchProcessingWizard_3);
		
		// Create layout
		GridLayout layout = new GridLayout();
		layout.marginTop = 10;

		// Create composite
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Group group = new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, true));
		group.setText(Messages.NewBatchWizardPage_AutomationGroupTitle);

		// Create another composite
		Composite composite2 = new Composite(group, SWT.NONE);
		composite2.setLayout(new GridLayout(3, false));
		composite2.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// Create directory radio button
		Button buttonImageDirectory = new Button(composite2, SWT.RADIO);
		buttonImageDirectory.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
		buttonImageDirectory.setText(Messages.NewBatchWizardPage_ImageDirectoryLabel);

		// Create text field for directory
		final Text texteImagePath = new Text(composite2, SWT.READ_ONLY | SWT.BORDER);
		texteImagePath.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		
		// Create button for directory chooser
		Button buttonImagePath = new Button(composite2, SWT.PUSH);
		buttonImagePath.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false));
		buttonImagePath.setText(Messages.NewBatchWizardPage_ImageDirectoryButton);
		
		// Enable listener for button
		buttonImagePath.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// DirectoryDialog.open returns null on cancel; the text field and imagePath then
				// keep their old values, but Proceed is still re-evaluated.
				DirectoryDialog dialog = new DirectoryDialog(LIHelperPlatform.getDisplay().getActiveShell());

				String path = dialog.open();
				if (path != null) {
					texteImagePath.setText(path);
					imagePath = path;
				}
				updateProceedButton();
			}
		});
		buttonImageDirectory.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateProceedButton();
			}
		});
		
		// The vertical indent separates the macro and folder controls from the directory row
		// inside the same group.
		GridData myData = new GridData(GridData.FILL, GridData.FILL, true, true);
		myData.verticalIndent = 25;
		// Create another composite
		Composite composite3 = new Composite(group, SWT.NONE);
		composite3.setLayout(new GridLayout(2, false));
		composite3.setLayoutData(myData);

		// Create macro label
		Label labelAutomation = new Label(composite3, SWT.HORIZONTAL);
		labelAutomation.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
		labelAutomation.setText(Messages.NewBatchWizardPage_MacroLabel);

		// Create combo
		macroCombo = new Combo(composite3, SWT.READ_ONLY | SWT.BORDER);
		macroCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		
		macroCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				updateProceedButton();
			}
		});
		
		// Create application folder label
		Label applicationFolderLabel = new Label(composite3, SWT.HORIZONTAL);
		applicationFolderLabel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
		applicationFolderLabel.setText(Messages.NewBatchWizardPage_1);

		// Create application folder combo
		ArrayList<String> foldernames = LIHelperLabImage.getApplicationFolderNames(LIHelperLabImage.getCurrentProjectType());
		Combo applicationFolderCombo = new Combo(composite3, SWT.READ_ONLY | SWT.BORDER);
		applicationFolderCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		applicationFolderCombo.setItems(foldernames.toArray(new String[0]));
		// The first entry means no application folder, matching the null default of
		// applicationFolderName.
		applicationFolderCombo.select(0);
		
		// Index 0 maps to null and any later index to its text, so selecting the third entry
		// stores that entry's name.
		applicationFolderCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// the first entry is no application folder, as when it is kept
				applicationFolderName = ((Combo)e.widget).getSelectionIndex() > 0 ? ((Combo)e.widget).getText() : null;
				updateProceedButton();
			}
		});
		
		final Button buttonUseMacroFolderDefinition = new Button(composite3, SWT.CHECK);
		buttonUseMacroFolderDefinition.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
		buttonUseMacroFolderDefinition.setText(Messages.NewBatchWizardPage_2);
		
		buttonUseMacroFolderDefinition.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Only this flag changes; Proceed does not depend on the checkbox.
				useMacroFolderDefinition = buttonUseMacroFolderDefinition.getSelection();
			}
		});
		
		// Load items
		loadMacroItems();
		
		/*
		 * Activate/deactivate wizard page controls, depending on the fact whether it is licensed
		 */
		group.setEnabled(isLicensed());
		// Without a license the macro combo and directory chooser cannot be used, so Proceed can
		// never become enabled.
		macroCombo.setEnabled(isLicensed());
		buttonImagePath.setEnabled(isLicensed());
		
		// Reads the checkbox's initial state so the getter is correct even if the user never
		// clicks it.
		useMacroFolderDefinition = buttonUseMacroFolderDefinition.getSelection();
		
		// loadMacroItems reads FeatureFlags.restricted, so this assignment only affects dialogs
		// opened later, not the list already loaded here.
		if (LIEditorUtil.toggle)
			FeatureFlags.restricted = !removeHardwareAutomationSupport;
		
		return composite;
	}
	
	/**
	 * Is this feature licensed for the current {@link LIProjectType}?
	 * 
	 * @return
	 */
	private boolean isLicensed() {
		// A macro code of -2 returns true without consulting the license manager.
		if(projectType.getMacroCode()==(-2)) return true;
		if(LICMManager.getInstance().isDemo(projectType)) return true; // Demo license is running, everything is enabled
		return LICMManager.getInstance().isFeatureLicensed(projectType.getFirmCode(), 
				projectType.getProductCode(),
				projectType.getMacroCode());		
	}
	
	/**
	 * Loads the macros into the macro combo
	 */
	private void loadMacroItems() {
		// When restricted, any macros found are discarded and only the placeholder is offered.
		boolean restricted = FeatureFlags.restricted;
		
		// The preference value names the folder that holds the stored macro project files.
		String path = PlatformUI.getPreferenceStore().getString(lookupKeys[1]);
		if(path != null) {
			File file = new File(path); 
			if (file.exists() && file.isDirectory()) {
				// ProjectFileFilter limits the listing to files of this project type.
				String[] items = file.list(new ProjectFileFilter(projectType));

				for(int i=0;i<items.length;i++) {
					// Cuts at the first occurrence of the extension, so "run" plus the extension
					// yields "run".
					items[i] = items[i].substring(0, items[i].indexOf(ProjectFileFilter.getFileExtension(projectType)));
				}
				
				macroCombo.setItems(items);
			}
		}
		
		// Add "no item selected" text as first item
		String noItemSelectedText = Messages.NewBatchWizardPage_MacroNoItemSelectedText;
		// The placeholder is inserted in front of the real macros so index 0 always means no macro
		// selected.
		if(macroCombo.getItemCount() > 0) {
			macroCombo.add(noItemSelectedText, 0);
			if (restricted) {
				macroCombo.setItems(new String[] { noItemSelectedText });
			}
		} else {
			// With no folder or no matching files, the placeholder is the only item and Proceed
			// stays disabled.
			macroCombo.setItems(new String[] { noItemSelectedText });
		}
		
		// Select "no item selected" text
		macroCombo.select(0);
	}
	
	/**
	 * Enables or disables the proceed button of the dialog
	 */
	private void updateProceedButton() {
		// Both a non-empty image directory and a real macro selection are required; for example, a
		// chosen directory with the placeholder still selected leaves Proceed disabled.
		proceedButton.setEnabled((imagePath != null && !imagePath.isEmpty()) &&
							    (macroCombo.getSelectionIndex() != 0));
	}

	/*
	 * Getters
	 */
	
	public String getOutputName() {
		return outputName;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public String getApplicationFolderName() {
		return applicationFolderName;
	}
	
	public boolean getUseMacroFolderDefinition() {
		return useMacroFolderDefinition;
	}
	
	/**
	 * The XOR-encoded strings used in this class: the app icon key and the preference key.
	 */
	private static final String[] lookupKeys = { decode(""), decode("") };

	/**
	 * XORs each character with one of five fixed keys chosen by its position modulo 5, so the
	 * sixth character reuses the first key; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical instance of the decoded string.
		return new String(chars).intern();
	}
}
