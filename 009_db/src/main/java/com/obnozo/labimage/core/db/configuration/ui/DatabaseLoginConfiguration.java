/*
 * Builds an SWT login form for the user database: a read-only directory path with a chooser
 * button, a user name field that forces upper case, and a masked password field. createControl
 * must run first, because it creates every widget that getControl, getUserName and
 * persistPropertiestoPreferenceStore read. The path is first taken from a preference, or else from
 * a system property, and loadStoredValues may then overwrite the path and name from preferences.
 * persistPropertiestoPreferenceStore writes the path and name back to the workbench preference
 * store and passes the password to LIPasswordManager.
 */
package com.obnozo.labimage.core.db.configuration.ui;

import com.obnozo.labimage.core.db.path.PathNormalizer;
import com.obnozo.labimage.core.db.external.LIPasswordManager;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.uadm.db.external.LIUADMDatabaseTempConfigurationProvider;
import com.obnozo.labimage.core.uadm.db.external.LIUadmLoginConfiguration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DatabaseLoginConfiguration extends LIUadmLoginConfiguration {

	private Composite controlComposite;
	
	private Text dbPathText;
	
	private Text userNameText;
	
	private Text passwordText;
	
	/**
	 * Filled once when the class loads; index 0 is the user-name preference key, 1 the path
	 * preference key, 2 a system property name, and 4 and 3 the key and expected value checked in
	 * loadStoredValues.
	 */
	private static final String[] STRINGS;
	
	static {
		STRINGS = new String[5];
		STRINGS[0] = decode("");
		STRINGS[1] = decode("");
		STRINGS[2] = decode("");
		STRINGS[3] = decode("");
		STRINGS[4] = decode("");
	}
	
	/**
	 * Reverses the XOR encoding applied to the stored string constants.
	 */
	private static String decode(String encoded) {
		// Each character is combined with a key picked by its position modulo 5, so the five keys
		// repeat in a cycle; an empty input gives an empty string.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public Composite getControl() {
		return controlComposite;
	}

	@Override
	public void createControl(Composite parent) {
		// Read before the widgets are built, so that at the end the flag becomes the opposite of
		// its value on entry when PathNormalizer.counter is nonzero.
		boolean showRightsWarning = CreateUserDbPage.showRightsWarning;
		
		//create main composite
		controlComposite = new Composite(parent, SWT.NONE);
		// Two columns, one label and one field per row; the button below spans both columns.
		controlComposite.setLayout(new GridLayout(2, false));
		controlComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		//create first label
		Label label = new Label(controlComposite, SWT.NONE);
		label.setText(Messages.DBConfiguration_UserDBPath);
		
		//create text field
		dbPathText = new Text(controlComposite, SWT.BORDER | SWT.READ_ONLY);
		dbPathText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		String tempdbPath = PlatformUI.getPreferenceStore().getString(STRINGS[1]);
		// IPreferenceStore.getString yields an empty string for an unset key, so an unset path
		// falls back to the system property.
		if(tempdbPath == null || tempdbPath.isEmpty()) {
			tempdbPath = System.getProperties().getProperty(STRINGS[2]);
		}
		dbPathText.setText(PathNormalizer.normalizePath(tempdbPath));
		
		//create button
		Button button = new Button(controlComposite, SWT.PUSH);
		button.setText(Messages.DBConfiguration_ChooseDirectoryButton);
		button.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false, 2, 1));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The listener runs on the UI thread, where Display.getCurrent() is non-null.
				DirectoryDialog dlg = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
				String path = dlg.open();
				// open() returns null on cancel, which keeps the previous path.
				if(path != null && !path.isEmpty()) {
					dbPathText.setText(PathNormalizer.normalizePath(path));
				}
			}
			
		});
		
		//create second label
		label = new Label(controlComposite, SWT.NONE);
		label.setText(Messages.Name);
		
		//create text field
		userNameText = new Text(controlComposite, SWT.BORDER);
		userNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		userNameText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Changes the inserted text before it reaches the field, so typed and pasted names
				// both end up in upper case.
				e.text = e.text.toUpperCase();				
			}
		});
		
		//create third label
		label = new Label(controlComposite, SWT.NONE);
		label.setText(Messages.Password);
		
		//create password field
		passwordText = new Text(controlComposite, SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Must come after all fields exist, since it writes to dbPathText and userNameText.
		loadStoredValues();
		
		if(PathNormalizer.counter != 0) {
			CreateUserDbPage.showRightsWarning = !showRightsWarning;
		}
	}
	
	/**
	 * Loads the preferences stored in the PreferenceStore and fills the fields.
	 */
	private void loadStoredValues() {
		// Unless the temporary configuration holds the expected value, the fallback path and an
		// empty name stay in place.
		if(!LIUADMDatabaseTempConfigurationProvider.getValue(STRINGS[4])
				.equals(STRINGS[3])) {
			return;
		}
		String userDirPath = PlatformUI.getPreferenceStore().getString(STRINGS[1]);
		if(userDirPath != null) {
			dbPathText.setText(PathNormalizer.normalizePath(userDirPath));
		}
		userNameText.setText(PlatformUI.getPreferenceStore().getString(STRINGS[0]));
	}
	
	/**
	 * Stores the new preferences representing the database login credentials.
	 */
	public void persistPropertiestoPreferenceStore() {
		// The path is trimmed and then normalized before it is stored. Only the path and name go
		// to the preference store.
		PlatformUI.getPreferenceStore().setValue(STRINGS[1], 
				PathNormalizer.normalizePath(dbPathText.getText().trim()));
		PlatformUI.getPreferenceStore().setValue(STRINGS[0], 
				userNameText.getText());
		LIPasswordManager.setUadmDatabaseAccessPassword(passwordText.getText());
	}
	
	@Override
	public String getUserName() {
		// Reads the live widget, so this is only valid between createControl and disposal.
		return userNameText.getText();
	}
}
