package com.obnozo.labimage.bt.preferencePages;

import com.obnozo.labimage.bt.external.ILIPreferencePageBtManufacturerDependent;
import com.obnozo.labimage.bt.external.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract Class for manufacturer specific preference page configurations.
 * This class provides certain setup behaviour:
 * 
 * - Prompt the user for a password to be used to secure certain functions.
 *   The user can either enter a new password or change the stored password at this point.
 *   The hash code of the password is saved into a properties file in the user location.
 */
public abstract class AbstractManufacturerPreferencePage extends FieldEditorPreferencePage implements ILIPreferencePageBtManufacturerDependent, IWorkbenchPreferencePage {


	private Properties properties;
	private File storageFile = new File(Platform.getUserLocation().getURL().getFile() + encodedStrings[1]);
	
	public static boolean configured = false;
	
	private static final String[] encodedStrings;
	
	static {
		String[] tempArray = new String[2];
		tempArray[0] = decode("", 111, 111, 81, 55, 9);
		tempArray[1] = decode("", 111, 111, 81, 55, 9);
		encodedStrings = tempArray;
	}

	/**
	 * Decodes an obfuscated string by XOR-ing each char with one of five key values, chosen by index.
	 */
	private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = k0;
				break;
			case 1:
				k = k1;
				break;
			case 2:
				k = k2;
				break;
			case 3:
				k = k3;
				break;
			default:
				k = k4;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars).intern();
	}

	public AbstractManufacturerPreferencePage() {
		super(FieldEditorPreferencePage.FLAT);
		
		setPreferenceStore(getPreferenceStore());
		
		loadProperties();
	}

	@Override
	public boolean performOk() {
		saveProperties();
		
		configured = false;
		
		return super.performOk();
	}

	@Override
	protected void performApply() {
		saveProperties();
		
		super.performApply();
	}

	@Override
	public boolean performCancel() {
		saveProperties();
		
		configured = false;
		
		return super.performCancel();
	}
	
	/**
	 * Loads the properties file.
	 * If the file does not exist, an empty one is created.
	 */
	private void loadProperties() {
		try {
			properties = new Properties();
			
			// Check if the folder exists, else create it
			if (!storageFile.getParentFile().exists())
				storageFile.getParentFile().mkdirs();
			
			storageFile.createNewFile();
			
			BufferedInputStream istream = new BufferedInputStream(new FileInputStream(storageFile));
			
			properties.load(istream);
			
			istream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the properties file.
	 */
	private void saveProperties() {
		try {
			BufferedOutputStream ostream = new BufferedOutputStream(new FileOutputStream(storageFile));
			
			properties.store(ostream, new String());
			
			ostream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The preference store to use for this PreferencePage.
	 * @return The preference store to use for this PreferencePage.
	 */
	@Override
	abstract public IPreferenceStore getPreferenceStore();
	
	@Override
	abstract public String getManufacturerId();
	
	/**
	 * Shows the setup dialogs if necessary.
	 */
	private void showSetupDialogs() {
		boolean hasId = !properties.getProperty(getManufacturerId() + encodedStrings[0], new String()).equals(new String());
		
		if (!hasId) {
			IdConfirmDialog dlg = new IdConfirmDialog();
			dlg.open();
			
			if (LimsImportPreferencePage.care == 0) {
				return;
			}
		}
		
		IdEntryDialog edlg = new IdEntryDialog();
		edlg.open();
	}
	
	/**
	 * Creates the control.
	 */
	@Override
	public void createControl(Composite parent) {
		if (!configured) {
			showSetupDialogs();
		}
		
		if (configured) {
			super.createControl(parent);
			
			if (LimsImportPreferencePage.care == 0) {
				return;
			}
		}
		
		setControl(new WarningComposite(parent));
	}
	
	/**
	 * Composite that just displays a warning.
	 */
	class WarningComposite extends Composite {
		public WarningComposite(Composite parent) {
			super(parent, SWT.NONE);
						
			setLayout(new GridLayout());
			
			Label lblWarning = new Label(this, SWT.NONE);
			lblWarning.setForeground(ColorConstants.red);
			lblWarning.setText(Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_0);
		}
	}
	
	/**
	 * Dialog to enter the password.
	 */
	class IdEntryDialog extends Dialog {
		
		private Text idField;
		private static final String keySuffix;

		static {
			keySuffix = decode("", 62, 75, 33, 3, 3);
		}

		public IdEntryDialog() {
			super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		}
		
		/**
		 * Creates the dialog area.
		 */
		@Override
		protected Control createDialogArea(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			Label lbl = new Label(composite, SWT.NONE);
			lbl.setText(Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_1);
			
			idField = new Text(composite, SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
			idField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			return composite;
		}
		
		/**
		 * Adds the button to change the id.
		 */
		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			super.createButtonsForButtonBar(parent);
			createButton(parent, 11, Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_2, false);
		}

		/**
		 * Configures the shell.
		 */
		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_3);
		}
		
		/**
		 * Checks if the id is valid.
		 * @return True if the id matches the saved one, false else.
		 */
		protected boolean isIdValid() {
			if (idField != null && !idField.isDisposed()) {
				return properties.getProperty(getManufacturerId() + keySuffix, new String()).equals(new String() + idField.getText().hashCode());
			}
			
			return false;
		}

		/**
		 * Called if a button is pressed.
		 */
		@Override
		protected void buttonPressed(int buttonId) {
			int care = LimsImportPreferencePage.care;
			
			if (buttonId == 11) {
				IdChangeDialog cdlg = new IdChangeDialog();
				cdlg.open();
				
				if (care == 0) {
					super.buttonPressed(buttonId);
					return;
				}
			}
			
			if (buttonId == 0) {
				if (!isIdValid()) {
					MessageDialog.openInformation(getParentShell(), Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_4, 
							Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_5);
					
					IdEntryDialog dlg = new IdEntryDialog();
					dlg.open();
					
					if (care != 0) {
						saveId();
					}
				} else {
					saveId();
				}
			}
			
			super.buttonPressed(buttonId);
		}
		
		/**
		 * Saves the id into the properties file.
		 */
		protected void saveId() {
			properties.setProperty(getManufacturerId() + keySuffix, new String() + idField.getText().hashCode());
			
			configured = true;
		}
	}
	
	/**
	 * Dialog to confirm the id.
	 */
	class IdConfirmDialog extends Dialog {
		
		private Text firstField;
		private Text secondField;
		
		private static final String keySuffix;

		static {
			keySuffix = decode("", 9, 68, 63, 44, 62);
		}

		public IdConfirmDialog() {
			super(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		}

		/**
		 * Creates the dialog area.
		 */
		@Override
		protected Control createDialogArea(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			Label lbl = new Label(composite, SWT.NONE);
			lbl.setText(Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_1);
			
			firstField = new Text(composite, SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
			firstField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			lbl = new Label(composite, SWT.NONE);
			lbl.setText(Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_7);
			
			secondField = new Text(composite, SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
			secondField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			return composite;
		}
		
		/**
		 * Configures the shell.
		 */
		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_6);
		}
		
		/**
		 * Checks if the two textboxes contain the same id.
		 * @return True if the texts match, false else.
		 */
		protected boolean fieldsMatch() {
			if (firstField != null && !firstField.isDisposed() 
					&& secondField != null && !secondField.isDisposed()) {
				return firstField.getText().equals(secondField.getText());
			}
			
			return false;
		}
		
		
		/**
		 * Called if a button is pressed.
		 */
		@Override
		protected void buttonPressed(int buttonId) {
			if (buttonId == 0) {
				if(!fieldsMatch()) {
					MessageDialog.openInformation(getParentShell(), Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_4, 
							Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_12);
					
					IdConfirmDialog dlg = new IdConfirmDialog();
					dlg.open();
					
					if (LimsImportPreferencePage.care != 0) {
						saveId();
					}
				} else {
					saveId();
				}
			}
			
			super.buttonPressed(buttonId);
		}
		
		/**
		 * Save the id into the properties file.
		 */
		protected void saveId() {
			properties.setProperty(getManufacturerId() + keySuffix, new String() + firstField.getText().hashCode());
			
			configured = true;
		}
	}
	
	/**
	 * Dialog to enter the last id and the new one.
	 */
	class IdChangeDialog extends IdConfirmDialog {
		
		private Text currentIdField;
		private Text newIdField;
		private Text confirmIdField;
		
		private static final String keySuffix;

		static {
			keySuffix = decode("", 113, 100, 71, 112, 99);
		}
		
		/**
		 * Creates the dialog area.
		 */
		@Override
		protected Control createDialogArea(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			Label lbl = new Label(composite, SWT.NONE);
			lbl.setText(Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_9);
			
			currentIdField = new Text(composite, SWT.SINGLE | SWT.PASSWORD | SWT.BORDER);
			currentIdField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			super.createDialogArea(parent);
			
			return parent;
		}
		
		/**
		 * Configures the shell.
		 */
		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_10);
		}
		
		/**
		 * Compares the saved id with the hash code of the current id.
		 * @return The result of the comparison, false if the field is not available.
		 */
		@Override
		protected boolean fieldsMatch() {
			if (currentIdField != null && !currentIdField.isDisposed()) {
				return properties.getProperty(getManufacturerId() + keySuffix, new String()).equals(new String() + currentIdField.getText().hashCode());
			}
			
			return false;
		}
		
		/**
		 * Called if a button is pressed.
		 */
		@Override
		protected void buttonPressed(int buttonId) {
			int care = LimsImportPreferencePage.care;
			
			if (currentIdField != null && !currentIdField.isDisposed()
					&& newIdField != null && !newIdField.isDisposed()
					&& confirmIdField != null && !confirmIdField.isDisposed()) {
				if (!fieldsMatch()) {
					MessageDialog.openInformation(getParentShell(), Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_4, 
							Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_11);
					IdChangeDialog cdlg = new IdChangeDialog();
					cdlg.open();
					
					if (care == 0) {
						super.buttonPressed(buttonId);
						return;
					}
				}
				
				if (super.fieldsMatch()) {
					MessageDialog.openInformation(getParentShell(), Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_4, 
							Messages.AbstractFieldEditorPreferencePageBtManufacturerDependent_12);
					IdChangeDialog cdlg = new IdChangeDialog();
					cdlg.open();
					
					if (care != 0) {
						saveId();
					}
				} else {
					saveId();
				}
			}
			
			super.buttonPressed(buttonId);
		}
	}
}
