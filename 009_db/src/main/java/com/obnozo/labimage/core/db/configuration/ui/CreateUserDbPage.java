/*
 * Builds a wizard page that collects a database directory, an administrator name and password and,
 * when a preference flag is set, an encryption key, and then checks and records these inputs.
 * createControl creates every widget, and the page's other methods read them, so it must run
 * first. Edits to the path, admin and encryption fields all call the inherited updateListeners.
 * validate stops at the first failing rule and stores a title and message pair that
 * getValidationErrorText hands out. If every field passes, it stores the path and admin name in
 * the preference store and the password in LIPasswordManager, and then requires the user structure
 * check to report DATABASE_NOT_FOUND.
 */
package com.obnozo.labimage.core.db.configuration.ui;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.LIPasswordManager;
import com.obnozo.labimage.core.db.external.Messages;
import com.obnozo.labimage.core.uadm.db.external.LIDUadmCreatenewUserDBWizardDBConfiguration;
import com.obnozo.labimage.core.db.path.PathNormalizer;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CreateUserDbPage extends    LIDUadmCreatenewUserDBWizardDBConfiguration {

	/**
	 * Stays null until createControl runs.
	 */
	public  Text databasePathText;
	/**
	 * Created only when the lookupKeys[1] preference flag is true at createControl time, so it
	 * stays null otherwise, as does the repeat field.
	 */
	public  Text encryptionKeyText;
	private Text encryptionKeyRepeatText;
	
	private Text adminNameText;
	private Text adminPasswordText;
	private Text adminPasswordRepeatText;
	/**
	 * Holds a title and message pair set by validate. It is null before the first validate call,
	 * and getValidationErrorText returns it as is.
	 */
	private String[] validationErrors;

	
	/**
	 * Its checkUADMUserStructure result is the last gate in validate, after the entered values
	 * have been stored.
	 */
	private  UadmDatabaseConfigurator  stateChecker = new UadmDatabaseConfigurator();
	/**
	 * When true, choosing a writable directory still shows the rights message and reopens the
	 * chooser. It also makes createControl increment PathNormalizer.counter.
	 */
	public static boolean showRightsWarning = false;
	

	public void createControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.DBConfiguration_UserDBPath);
		
		// Create text field for path
		databasePathText = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		// The field is read-only, so only the chooser button changes it. Its default is the
		// normalized system property named by lookupKeys[0].
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		databasePathText.setLayoutData(layoutData);
		// Set default text to the normalized value of a system property
		databasePathText.setText(PathNormalizer.normalizePath(System.getProperties().getProperty(lookupKeys[0])));
		
		// Create button to select a path
		Button chooseMdDBButton = new Button(composite, SWT.PUSH);
		GridData gridData = new GridData(SWT.END, SWT.FILL, true, false, 2, 1);
		chooseMdDBButton.setLayoutData(gridData);
		chooseMdDBButton.setText(Messages.DBConfiguration_ChooseDirectoryButton);
		// DirectoryDialog.open returns null when the user cancels, and the listener then leaves
		// the current path unchanged.
		chooseMdDBButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dd = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
				String path = dd.open();
				if (path == null)
					return;
				
				// Set only path if the path is correct
			    if (path != null) {
			    	// Only the write flag (index 1) decides whether the choice is accepted; the
			    	// read flag is ignored here.
			    	if(checkDirectoryAccess(path)[1]){ 	// the user has write access to the selected directory, so we can use it. 
		                databasePathText.setText(PathNormalizer.normalizePath(path.toString()));
		                if(showRightsWarning) {
			    			MessageDialog.openInformation(Display.getCurrent().getActiveShell(), 
					    			Messages.DBConfiguration_insufficantrightsforaction,
					                Messages.DBConfiguration_insufficantrightsforaction);
			    			// Calling widgetSelected again reopens the chooser, so the dialog
			    			// repeats until the user cancels.
			    			widgetSelected(e);
			    		}
	                 }
		    		else {
		    			MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
					    			Messages.DBConfiguration_insufficantrightsforaction,
					                Messages.DBConfiguration_insufficantrightsforaction);
		    			// After an unwritable choice the rights message is shown and the chooser
		    			// opens again, so the user must pick a writable directory or cancel.
		    			widgetSelected(e);
		    		}
			    }
					
					// Runs after a choice is accepted or rejected, but not after a cancel, which
					// returns early.
					updateListeners();
			}
		});
		
	    GridLayout groupsLayout = new GridLayout();
	    groupsLayout.verticalSpacing= 15;
		Composite groupsComposite = new Composite(composite, SWT.NONE);
		groupsComposite.setLayout(groupsLayout);
		groupsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		Group adminGroup = new Group(groupsComposite, SWT.NONE);
		adminGroup.setLayout(new GridLayout(2, false));
		adminGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		adminGroup.setText(Messages.Access_Admin);
		
		// Create admin name label and text field
		label = new Label(adminGroup, SWT.NONE);
		label.setText(Messages.Name);
		adminNameText = new Text(adminGroup, SWT.BORDER);
		adminNameText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Upper-cases inserted text before it reaches the widget, so typing or pasting "admin"
		// yields "ADMIN". The name is therefore always upper case when validate checks it against
		// the pattern.
		adminNameText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.text = e.text.toUpperCase();
			}
		});
		
		// Create admin password label and text field
		label = new Label(adminGroup, SWT.NONE);
		label.setText(Messages.Password);
		adminPasswordText = new Text(adminGroup, SWT.PASSWORD | SWT.BORDER);
		adminPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// Create admin repeat password label and text field
		label = new Label(adminGroup, SWT.NONE);
		label.setText( Messages.DBConfiguration_AdminPassLabel1);
		adminPasswordRepeatText = new Text(adminGroup, SWT.PASSWORD | SWT.BORDER);
		adminPasswordRepeatText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		adminPasswordText.addModifyListener(new ModifyUpdateListener());
		adminPasswordRepeatText.addModifyListener(new ModifyUpdateListener());
		adminNameText.addModifyListener(new ModifyUpdateListener());
		// This listener is added after the default path was set, so that initial setText does not
		// fire an update. Later setText calls from the chooser do fire one.
		databasePathText.addModifyListener(new ModifyUpdateListener());
		
		// The same preference is read again in validate, so a flag that changes between the two
		// calls would make validate touch encryption fields that were never created.
		if (PlatformUI.getPreferenceStore().getBoolean(lookupKeys[1])) {
			// Add group for the encryption key input
			Group encryptionGroup = new Group(groupsComposite, SWT.NONE);
			encryptionGroup.setLayout(new GridLayout(2, false));
			encryptionGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			encryptionGroup.setText(Messages.Access_Encryption);
			
			// Create encryption key password label and text field
			label = new Label(encryptionGroup, SWT.NONE);
			label.setText(Messages.DBConfiguration_EnrcyptionPasswordLabel1);
			encryptionKeyText = new Text(encryptionGroup, SWT.PASSWORD | SWT.BORDER);
			encryptionKeyText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

			// Create encryption key repeat label and text field
			label = new Label(encryptionGroup, SWT.NONE);
			label.setText( Messages.DBConfiguration_AdminPassLabel1);
			encryptionKeyRepeatText = new Text(encryptionGroup, SWT.PASSWORD | SWT.BORDER);
			encryptionKeyRepeatText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			
			encryptionKeyText.addModifyListener(new ModifyUpdateListener());
			encryptionKeyRepeatText.addModifyListener(new ModifyUpdateListener());
		}
		if(showRightsWarning) {
			PathNormalizer.counter++;
		}	
	}
	
	/**
	 * Returns {canRead, canWrite}. Any path that is not an existing directory, including one that
	 * does not exist, is replaced by its parent, so "C:\data\file.txt" checks "C:\data".
	 */
	private boolean[] checkDirectoryAccess(String path){
        File f = new File(path);        
        boolean checkResult[] = new boolean[2];
        if (f.isDirectory()){ 
        }
        else{
        	f= new File (f.getParent());
        }
        
            checkResult[0] = f.canRead() ;
            // A failure thrown by canWrite counts as no write access, not as an error for the
            // caller.
            try {
                checkResult[1] = f.canWrite();
            }
            catch ( Exception e ) {
                checkResult[1] = false;
            }
        return checkResult;
    }
	
	

	public void performFinish() throws Exception {
	}

	/**
	 * Returns the repeat field. After a successful validate it equals encryptionKeyText, because
	 * validate rejects differing values.
	 */
	public String getDBEnryptionPass() {
		return encryptionKeyRepeatText.getText();
	}

	/**
	 * Each line binds the field value into a tab-indented message template. With showSecrets
	 * false, Messages.PlainTextHint replaces the admin password and the encryption key.
	 */
	public String getSummeryText(boolean showSecrets) {
		StringBuffer sb = new StringBuffer();
		String indent = "\t";
		
	
		sb.append(
				NLS.bind(indent + Messages.CreateNewUserDBWizard_SummaryText_databaselocation,
						databasePathText.getText())).append('\n');
		sb.append(
				NLS.bind(indent + Messages.CreateNewUserDBWizard_SummaryText_Adminname, adminNameText.getText()))
				.append('\n');
		sb.append(
				NLS.bind(indent + Messages.CreateNewUserDBWizard_SummaryText_AdminPW,
						(showSecrets) ? adminPasswordText.getText() : Messages.PlainTextHint))
				.append('\n');
		// The last entry has no trailing newline, so the result ends without a line break.
		sb.append(
				NLS.bind(indent + Messages.CreateNewUserDBWizard_SummaryText_Encryptionkey,
						(showSecrets) ? encryptionKeyText.getText() : Messages.PlainTextHint));
		return sb.toString();
	}
	
    /**
     * Shared by every editable field so that any keystroke makes the wizard re-check the page
     * through updateListeners.
     */
    class ModifyUpdateListener implements ModifyListener
    {

        public void modifyText( ModifyEvent e )
        {
            updateListeners();
        }

    }
    
    /**
     * Rules run in a fixed order and the first failure wins. For example, name "ADMIN" with
     * matching password "abc" passes the empty and match checks, fails the length check (3 < 8)
     * and stores message _9.
     */
    public boolean validate(){
    	validationErrors= new String[2];
    	
    	// One regular expression from lookupKeys[4] applies to the admin name, the password and
    	// the encryption key. String.matches requires the whole text to match.
    	String Userpattern = lookupKeys[4];
    	
    	if(adminNameText.getText().trim().isEmpty()){
    	
    		validationErrors[0]=Messages.Access_Admin+ " " + Messages.Error; 
    		validationErrors[1]=Messages.H2EUadmCreatenewUserDBWizardDBConfiguration_0;
    		return false;
    	
    	}
    
    	else if (adminNameText.getText().indexOf(' ') != -1){
    		validationErrors[0]= Messages.Access_Admin + " "+ Messages.Error; 
    		validationErrors[1]=Messages.H2EUadmCreatenewUserDBWizardDBConfiguration_1;
    		return false;
    	}
    	
    	else if(!adminNameText.getText().matches(Userpattern)){
    		validationErrors[0]= Messages.Access_Admin + " "+ Messages.Error;
    		validationErrors[1]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_12;
    		return false;
    	}
    
    	else if(adminPasswordText.getText().trim().isEmpty()){
    		validationErrors[0]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
    		validationErrors[1]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_5;
    		return false;
    	
    	}
    	else if(!adminPasswordText.getText().equals( adminPasswordRepeatText.getText() )){
    		validationErrors[0]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
    		validationErrors[1]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_7;
    		return false;
    	}
    	else if(adminPasswordText.getText().trim().length()<8){
    		validationErrors[0]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
    		validationErrors[1]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_9;
    		return false;
    	}
    	
    	else if (adminPasswordText.getText().indexOf(' ') != -1){
    		validationErrors[0]=  Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
    		validationErrors[1]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_11;
    		return false;
    	}
    	
    	else if(!adminPasswordText.getText().matches(Userpattern)){
    		validationErrors[0]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
    		validationErrors[1]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_12;
    		return false;
    	}
    	
    	// The encryption checks run in a different order from the password checks: the space test
    	// comes before the length test.
    	if (PlatformUI.getPreferenceStore().getBoolean(lookupKeys[1])) {
    		
    		if(encryptionKeyText.getText().trim().length()==0){
    			
    			validationErrors[0]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
    			validationErrors[1]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_4;
    			return false;
    		}
    		else if (!encryptionKeyText.getText().equals( encryptionKeyRepeatText.getText() )){
    		
    			validationErrors[0]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
    			validationErrors[1]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_6;
    			return false;
    			
    		}
    		else if (encryptionKeyText.getText().indexOf(' ') != -1){
        		validationErrors[0]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
        		validationErrors[1]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_10;
        		return false;
        	}
    		
    		else if(encryptionKeyText.getText().trim().length()<8){
    			validationErrors[0]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3;
        		validationErrors[1]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_8;
        		return false;
    		}
    		
        	else if(!encryptionKeyText.getText().matches(Userpattern)){
        		validationErrors[0]= Messages.H2UadmCreatenewUserDBWizardDBConfiguration_3 ;
        		validationErrors[1]=Messages.H2UadmCreatenewUserDBWizardDBConfiguration_12;
        		return false;
        	}
    		
    		
    	}
    	
    	// Reached only when all field rules pass. These values are written before the structure
    	// check, so they stay stored even if that check then fails.
    	String pathName = PathNormalizer.normalizePath(databasePathText.getText().trim());
    	PlatformUI.getPreferenceStore().setValue(lookupKeys[3], pathName);
		PlatformUI.getPreferenceStore().setValue(lookupKeys[2] , adminNameText.getText());
		
		LIPasswordManager.setUadmDatabaseAccessPassword(adminPasswordText.getText());
		
		

    	// Only DATABASE_NOT_FOUND lets validation succeed. Every other state fails with its own
    	// message pair.
    	LIDbStateType sMode = stateChecker.checkUADMUserStructure();
    	
    	switch (sMode) {
    	
    	case DATABASE_NOT_FOUND:
    		break;
    	
    	default:
    			// A new array replaces the old one, so the caller sees only this failure's texts.
    			validationErrors = new String[2];
    			validationErrors[0] = Messages.H2UadmCreatenewUserDBWizardDBConfiguration_0;
    			validationErrors[1] = Messages.H2EUadmCreatenewUserDBWizardDBConfiguration_9;
    			return false;
    	}
    	
    	return true;
    }

	@Override
	public String[] getValidationErrorText() {
		return validationErrors;
	}
    
    /**
     * Each index has one use: 0 names the system property for the default path, 1 the encryption
     * preference flag, 2 and 3 the preference keys for the admin name and path, and 4 the name and
     * secret pattern.
     */
    private static final String[] lookupKeys;

    static {
        String[] encodedKeys = { "", "", "", "", "" };
        String[] tempArray = new String[encodedKeys.length];
        // Runs once at class initialization, before any instance exists, so the instance methods
        // can rely on all five entries.
        for (int i = 0; i < encodedKeys.length; i++) {
            tempArray[i] = decode(encodedKeys[i]);
        }
        lookupKeys = tempArray;
    }

    /**
     * Reverses the character-wise XOR encoding of the lookup keys.
     */
    private static String decode(String encoded) {
        char[] charArray = encoded.toCharArray();
        for (int j = 0; j < charArray.length; j++) {
            int mask;
            // The mask cycles with period 5 by character index, so the character at index 7 uses
            // the mask for 7 % 5 = 2. Applying the same XOR again restores the input.
            switch (j % 5) {
            case 0:
                mask = 56;
                break;
            case 1:
                mask = 67;
                break;
            case 2:
                mask = 71;
                break;
            case 3:
                mask = 2;
                break;
            default:
                mask = 13;
                break;
            }
            charArray[j] = (char) (charArray[j] ^ mask);
        }
        // Interning makes equal decoded keys share one String instance.
        return new String(charArray).intern();
    }
}
