/*
 * Lets the user view and change program-wide settings kept in the workbench preference store:
 * database location, macro and test directories, calibration, connection protocol, user-interface
 * language and a checkbox option. The constructor reads the language choices from the extension
 * registry, and createFieldEditors builds the widgets and wires their listeners. propertyChange
 * tracks whether a pending edit needs a restart, and performOk acts on that flag by rewriting the
 * configuration file and offering a restart. Database, calibration and protocol changes skip
 * performOk entirely and restart the workbench straight from their button handlers, after
 * disabling the UADM logger.
 */
package com.obnozo.labimage.core.diagram.preferences;

import com.obnozo.labimage.core.db.external.LIDbKeyContainer;
import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.diagram.calibration.wizard.DeviceCalibrationWizard;
import com.obnozo.labimage.core.diagram.calibration.wizard.FirstStartWizard;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIWizardDialogLipFirstStart;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.uadm.db.external.LIUamDbConfigurator;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gmf.runtime.common.ui.preferences.CheckBoxFieldEditor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ProgramPreferencePage extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {

    /**
     * Built through decode when the class loads, in the same way as the entries of STRINGS.
     */
    public static final String PUBLIC_STRING = decode("", 117, 64, 123, 105, 19);

    /* Preference keys and values, stored masked and restored when the class loads. */
    private static final String[] STRINGS = {
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19),
        decode("", 117, 64, 123, 105, 19)
    };

	/**
	 * Set by propertyChange and read by performOk; it records whether the last inspected change
	 * needs a restart to take effect.
	 */
	private boolean restartPending;
	/**
	 * Created in createFieldEditors and later read by performOk and performDefaults, so those
	 * methods rely on the page's controls having been built first.
	 */
	private Text macroDirText;
	private Text testDirText;

    /**
     * GRID lets the page lay out its field editors in columns. getPreferenceStore() and
     * PlatformUI.getPreferenceStore() are the same store throughout the class. The language
     * choices are loaded once per page instance, before createFieldEditors needs them.
     */
    public ProgramPreferencePage() {
        super(GRID);
        restartPending = false;
        setPreferenceStore(PlatformUI.getPreferenceStore());
        languageChoices = loadLanguageChoices();
    }

    /**
     * Restores a string stored XOR-masked with a cycle of five values.
     */
    private static String decode(String masked, int k0, int k1, int k2, int k3, int k4) {
        // The mask is picked by position modulo 5, so k0 through k4 repeat along the string; for
        // example, the character at index 7 uses k2. XOR is its own inverse, so applying the same
        // five values again gives back the input.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = k0;
                    break;
                case 1:
                    mask = k1;
                    break;
                case 2:
                    mask = k2;
                    break;
                case 3:
                    mask = k3;
                    break;
                default:
                    mask = k4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // The result is interned, so equal restored strings share one instance.
        return new String(chars).intern();
    }
    
    @Override
	public boolean performOk() {
	    // The superclass stores the field editors' values first, so the language value read below
	    // is the newly chosen one and not the previous one.
	    boolean retVal = super.performOk();
        if(restartPending) {
            // The language is written to the configuration file only when propertyChange flagged a
            // restart.
            updateConfigFile(getPreferenceStore().getString(languageKey));
            askRestart();
        }
        // The directory texts are not field editors, so they are copied into the store here on
        // every OK, whether or not they changed.
        getPreferenceStore().setValue(STRINGS[3], macroDirText.getText());
        getPreferenceStore().setValue(STRINGS[2], testDirText.getText());
        return retVal;
	}
	
    private boolean askRestart() {
      boolean result = MessageDialog.openQuestion(getShell(), Messages.ProgramPreferences_restartDialogTitle, Messages.ProgramPreferences_restartDialogMessage);
      if(result)
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            PlatformUI.getWorkbench().restart();
          }});
      return result;
    }
	
	/**
	 * The database group holds two columns, and each row pairs a read-only text with the button
	 * that changes it. The protocol group appears only for a network database. The language combo
	 * and the checkbox are the only field editors the superclass loads and stores itself.
	 */
	@Override
	protected void createFieldEditors() {
	    /* If no value exists, set a default...*/
	    if(getPreferenceStore().getString(languageKey) == null
	            || getPreferenceStore().getString(languageKey).equals(new String())) {
	        // This sets only the default. An explicitly stored value still wins, and the combo
	        // falls back to STRINGS[7] when nothing is stored.
	        getPreferenceStore().setDefault(languageKey, STRINGS[7]);
	    }

        GridData gdGroup = new GridData(GridData.FILL_HORIZONTAL);
        // The group spans two columns of the parent grid, so it takes the full width above the
        // field editors.
        gdGroup.horizontalSpan = 2;
        
        Group databasePreference = new Group(getFieldEditorParent(), SWT.NONE);
        databasePreference.setText(Messages.ProgramPreferences_3);
        GridLayout parentLayout = new GridLayout(2, false);
        databasePreference.setLayout(parentLayout);
        databasePreference.setLayoutData(gdGroup);   
        
        // Shows the current database URL for reference only. It changes only through the wizard
        // behind the button next to it.
        Text currentDBUrl = new Text(databasePreference, SWT.BORDER | SWT.READ_ONLY);
        currentDBUrl.setText(LIUamDbConfigurator.getInstance().getCurrentDBURL());
        currentDBUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Button changeDbUrl = new Button(databasePreference, SWT.NONE);
        changeDbUrl.setText(Messages.ProgramPreferences_Button_ChangeDatabase);
        changeDbUrl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        changeDbUrl.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String title = Messages.Warning;
                String message = Messages.ProgramPreferences_2;
                MessageDialog dialog = new MessageDialog(LIHelperPlatform.getDisplay().getActiveShell(),
                        title, null, message, MessageDialog.WARNING, new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
                int result = dialog.open();

                if(result == Dialog.CANCEL)
                    return;
                
                // call wizard
                LIWizardDialogLipFirstStart firstStartDialog = new LIWizardDialogLipFirstStart(LIHelperPlatform.getDisplay().getActiveShell(), new FirstStartWizard(false));
                // When the first-start wizard completes, the workbench restarts at once, without
                // waiting for the preference dialog's OK.
                if(firstStartDialog.open() == Dialog.OK) {
                    LIUADMLogging.getInstance().enableUADMLogger(false);
                    PlatformUI.getWorkbench().restart();
                }
            }
        });

		macroDirText = new Text(databasePreference, SWT.BORDER | SWT.READ_ONLY);
		// The initial value comes from the store under STRINGS[3], the same key performOk writes
		// the text back to.
		macroDirText.setText(PlatformUI.getPreferenceStore().getString(STRINGS[3]));
		macroDirText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Button changeMacroDirButton = new Button(databasePreference, SWT.NONE);
        changeMacroDirButton.setText(Messages.ProgramPreferences_ChangeMacroDir);
        changeMacroDirButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        changeMacroDirButton.addSelectionListener(new SelectionAdapter() {
        	private final String propertyName = decode("", 103, 15, 18, 96, 11);
            @Override
            public void widgetSelected(SelectionEvent e) {
                DirectoryDialog dialog = new DirectoryDialog(
                        PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.NULL);
                String dialogPath = dialog.open();
                // A cancelled dialog returns null, so nothing changes then or when the path is
                // empty.
                if (dialogPath != null && !dialogPath.equals((new String()))) {
                    // The event is sent to this page's propertyChange so the restart check and
                    // message logic see the directory change. The old value is the text's current
                    // content.
                    PropertyChangeEvent event = new PropertyChangeEvent(macroDirText, propertyName, 
                    		macroDirText.getText(), dialogPath+File.separatorChar);
                    propertyChange(event);
                    // A separator is appended, so picking "/data/macros" on Unix gives
                    // "/data/macros/". The value reaches the store only in performOk.
                    macroDirText.setText(dialogPath+File.separatorChar);
                    macroDirText.update();
                }
            }
        });
        
		// The initial text comes from LIHelperPlatform, not from the store key that performOk
		// writes this text to.
		String testsDir = LIHelperPlatform.getApplicationsTestsDirectory(new String()).getAbsolutePath();
		testDirText = new Text(databasePreference, SWT.BORDER | SWT.READ_ONLY);
		testDirText.setText(testsDir);
		testDirText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Button changeTestDirButton = new Button(databasePreference, SWT.NONE);
        changeTestDirButton.setText(Messages.ProgramPreferences_4);
        changeTestDirButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        changeTestDirButton.addSelectionListener(new SelectionAdapter() {
        	private final String propertyName = decode("", 121, 115, 70, 54, 96);
            @Override
            public void widgetSelected(SelectionEvent e) {
                DirectoryDialog dialog = new DirectoryDialog(
                        PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.NULL);
                String dialogPath = dialog.open();
                // Works the same way as the macro directory handler, but for testDirText.
                if (dialogPath != null && !dialogPath.equals((new String()))) {
                    PropertyChangeEvent event = new PropertyChangeEvent(testDirText, propertyName, 
                    		testDirText.getText(), dialogPath+File.separatorChar);
                    propertyChange(event);
                    testDirText.setText(dialogPath+File.separatorChar);
                    testDirText.update();
                }
            }
        });		
		
        Text calibrationPDFPath = new Text(databasePreference, SWT.BORDER | SWT.READ_ONLY);
        // Read-only display of the stored value under STRINGS[6]. This page offers no control to
        // edit it directly.
        calibrationPDFPath.setText(getPreferenceStore().getString(STRINGS[6]));
        calibrationPDFPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Button redoCalibration = new Button(databasePreference, SWT.NONE);
        redoCalibration.setText(com.obnozo.labimage.core.calibration.external.Messages.PreferencePageCalibrationTwain_0);
        redoCalibration.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Recalibration is offered only when the current project database provider does not report
        // a network database.
        redoCalibration.setEnabled(!LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().isNetDb());
        redoCalibration.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String title = Messages.Warning;
                String message = Messages.ProgramPreferences_2;
                MessageDialog dialog = new MessageDialog(LIHelperPlatform.getDisplay().getActiveShell(),
                        title, null, message, MessageDialog.WARNING, new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
                int result = dialog.open();

                // Unlike the database handler, this proceeds only on an explicit OK.
                if(result != Dialog.OK)
                    return;
                
				WizardDialog wizDialog = new WizardDialog(LIHelperPlatform
						.getDisplay().getActiveShell(),
						new DeviceCalibrationWizard());
				if (wizDialog.open() == Dialog.OK) {
					LIUADMLogging.getInstance().enableUADMLogger(false);
					PlatformUI.getWorkbench().restart();
				}
            }
        });
  
        // The protocol choice is shown only for a network database.
        if(LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().isNetDb()) {
            Group connectionPreference = new Group(getFieldEditorParent(), SWT.NONE);
            GridLayout connectionLayout = new GridLayout(2, false);
            connectionPreference.setLayout(connectionLayout);
            connectionPreference.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            connectionPreference.setText(Messages.PreferencesPageLabImage_0);
            
            final Button buttonProtokollTCP = new Button(connectionPreference, SWT.RADIO);
            buttonProtokollTCP.setText(STRINGS[9]);
            // Each radio button starts selected only when its own label equals the stored value
            // under STRINGS[8], so neither is selected when the stored value matches neither
            // label.
            buttonProtokollTCP.setSelection(STRINGS[9].equals(PlatformUI.getPreferenceStore().getString(STRINGS[8])));
            
            final Button buttonProtokollSSL = new Button(connectionPreference, SWT.RADIO);
            buttonProtokollSSL.setText(STRINGS[10]);
            buttonProtokollSSL.setSelection(STRINGS[10].equals(PlatformUI.getPreferenceStore().getString(STRINGS[8])));
            
            
            // Only the SSL button has a listener. SWT sends selection events to both the newly
            // selected and the deselected radio button in a group, so choosing either protocol
            // triggers this handler.
            buttonProtokollSSL.addSelectionListener(new SelectionAdapter() {
                private final String[] texts = {
                    decode("", 58, 4, 50, 79, 45),
                    decode("", 58, 4, 50, 79, 45),
                    decode("", 58, 4, 50, 79, 45),
                    decode("", 58, 4, 50, 79, 45)
                };

                @Override
                public void widgetSelected(SelectionEvent e) {
                    // A declined confirmation restores both buttons from the stored connection
                    // type, which undoes the user's click.
                    if(!LIHelperPlatform.openMessageInDisplaySync(MessageDialog.QUESTION,
                            com.obnozo.labimage.core.helper.external.Messages.Transfer_Protocol_Change,
                            Messages.PreferencesPageLabImage_2 + 
                            texts[1] + 
                            Messages.PreferencesPageLabImage_4))
                    {
                        String connectionType = PlatformUI.getPreferenceStore().getString(texts[3]);
                        buttonProtokollSSL.setSelection(texts[2].equals(connectionType));
                        buttonProtokollTCP.setSelection(texts[0].equals(connectionType));
                        return;
                    }
                    
                    // The new protocol is saved and the workbench restarted immediately, bypassing
                    // the preference dialog's OK and Cancel.
                    LIUADMLogging.getInstance().enableUADMLogger(false);
                    // set value
                    PlatformUI.getPreferenceStore().setValue(
                            texts[3], buttonProtokollSSL.getSelection() 
                                ? texts[2] : texts[0]);
                    // restart
                    PlatformUI.getWorkbench().restart();
                }
                
            });
                   

		}
        
		// Location of the language label
        ComboFieldEditor compoFieldEditor = new ComboFieldEditor(languageKey, 
                Messages.ProgramPreferences_languageLabel, 
                languageChoices, getFieldEditorParent());
        // The combo shows the labels from languageChoices and stores the matching locale under
        // languageKey.
        addField(compoFieldEditor);
        compoFieldEditor.load();

        
        // The checkbox value under STRINGS[4] is also watched by propertyChange, because changing
        // it needs a restart.
        addField(new CheckBoxFieldEditor(STRINGS[4], 
                    Messages.ProgramPreferences_0, getFieldEditorParent()));

        // Spacing is adjusted only if the parent actually uses a GridLayout.
        Layout fieldEditorParentLayout = getFieldEditorParent().getLayout();
        if(fieldEditorParentLayout instanceof GridLayout) {
            ((GridLayout)fieldEditorParentLayout).verticalSpacing = 10;
        }
        
	}
	
	@Override
	public void init(IWorkbench workbench) {
        // Gives the database key STRINGS[0] its default before the page is built.
        getPreferenceStore().setDefault(STRINGS[0], LIDbKeyContainer.DATABASE_DEFAULT_HOME);	    
	}

    @Override
    protected void performDefaults() {
        // The macro directory text is not a field editor, so the superclass would not reset it.
        // Its default is read from the store and shown here.
        macroDirText.setText(PlatformUI.getPreferenceStore().getDefaultString(
                STRINGS[3]));
        super.performDefaults();
    }
	
    /**
     * Each matching check overwrites restartPending, so the last check that applies decides. An
     * event matching none of them leaves the flag false.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // reset variable
        restartPending = false;
	    // check if we need to restart lablmage to apply the preference changes
        // if the language preference has changed.
	    if(event.getSource() instanceof ComboFieldEditor 
	            && ((ComboFieldEditor) event.getSource()).getPreferenceName().equals(languageKey)) {
	        // Important to get the current string from the event object, 
	        // otherwise we check against the store, which is already saved
	        restartPending = ! event.getNewValue().equals(getPreferenceStore().getString(languageKey));
	    }
	    
	    if(event.getProperty().equals(STRINGS[0])
	    		|| event.getProperty().equals(STRINGS[5])) {
	    	// For the two keys STRINGS[0] and STRINGS[5], the decision depends only on whether the
	    	// event's old and new values differ.
	    	restartPending = !event.getNewValue().equals(event.getOldValue());
	    }

        if(event.getSource() instanceof CheckBoxFieldEditor &&
            ((CheckBoxFieldEditor) event.getSource()).getPreferenceName().equals(
                    STRINGS[4])) {
            // The boolean from the store is boxed, so a Boolean new value equal to the stored one
            // leaves no restart pending.
            restartPending = !event.getNewValue().equals(getPreferenceStore().getBoolean(
                    STRINGS[4]));
        }
	    
	    if(restartPending) {
	        setMessage(Messages.ProgramPreferences_appliedOnRestartMessage, IMessageProvider.INFORMATION);
	    }
	   // The superclass still handles the event, for example to update the page's validity.
	   super.propertyChange(event);
	    
    }
    
    /**
     * Holds {label, locale} pairs in the shape ComboFieldEditor expects, sorted by label.
     */
    private String[][] languageChoices;
    /**
     * Static fields initialize in textual order, so this line must stay below STRINGS, which it
     * reads.
     */
    private static final String languageKey = STRINGS[1];
    
    private String[][] loadLanguageChoices() {
        // The key is the locale attribute, so a locale declared by several extensions keeps only
        // the label of the last one seen.
        HashMap<String, String> elements = new HashMap<String, String>(4);

        IConfigurationElement[] configurationElementsFor = Platform.getExtensionRegistry().
            getConfigurationElementsFor(STRINGS[13], STRINGS[11]);
        for (IConfigurationElement element: configurationElementsFor) {
            elements.put(element.getAttribute(STRINGS[12]), 
                         element.getAttribute(STRINGS[14]));
        }
        
        // Each row holds the label first and the locale second. For example, extensions {de:
        // Deutsch, en: English} give {{Deutsch, de}, {English, en}}.
        String[][] choices = new String[elements.size()][];
        int i=0;
        for(String locale: elements.keySet()) {
            String[] strings = new String[2];
            strings[0] = elements.get(locale);
            strings[1] = locale; 
            choices[i++]=strings;
        }
        // HashMap order is unspecified, so the rows are sorted by label to give the combo a stable
        // order.
        Arrays.sort(choices, (a, b) -> a[0].compareTo(b[0]));
        return choices;
    }
    
    /**
     * Update the LabImage configuration file
     * @param value
     */
    public static void updateConfigFile(String value) {
        // The file is placed directly inside the platform configuration location, under the name
        // STRINGS[16].
        Location configLocation = Platform.getConfigurationLocation();
        String configFilePath = new StringBuilder(configLocation.getURL().getFile()).append(File.separator).append(STRINGS[16]).toString();
        File fLipConfFile = new File(configFilePath);
        // Missing parent directories are created so the rename or file creation below can succeed.
        if(!fLipConfFile.exists()) {
            File fTmp = new File(fLipConfFile.getParent());
            if(!fTmp.exists()) {
                fTmp.mkdirs();
            }
        }
        
        try {
            String tmpFilePath = fLipConfFile.getAbsolutePath();
            // An existing file is renamed to a backup with the suffix STRINGS[17] and then read
            // from there, while the original path is written anew. If the rename fails, a leftover
            // backup is deleted and the rename is tried again.
            if(fLipConfFile.exists()) {
                tmpFilePath = tmpFilePath.concat(STRINGS[17]);
                File fOld = new File(tmpFilePath);
                if(!fLipConfFile.renameTo(fOld)) {
                    fOld.delete();
                    fLipConfFile.renameTo(fOld);
                }
            } else {
                // With no existing file, an empty one is created and read back, so the loop copies
                // nothing and only the appended line is written.
                fLipConfFile.createNewFile();
            }
            BufferedReader in = new BufferedReader(new FileReader(tmpFilePath));
            BufferedWriter out = new BufferedWriter(new FileWriter(fLipConfFile));
            try {
            
                String line = in.readLine();
                boolean valueSet = false;
                while(line != null) {
                  // Every line starting with the prefix STRINGS[15] is replaced by prefix plus
                  // value, so several matching lines are each rewritten. For example, lines "a"
                  // and "prefix-old" become "a" and "prefix" + value.
                  if(line.startsWith(STRINGS[15]))
                  {
                      out.write(STRINGS[15] + value);
                      out.newLine();
                      valueSet = true;
                  }
                  else
                  {
                      out.write(line);
                      out.newLine();
                  }
                  line = in.readLine();
                }
                
                // If no line carried the prefix, the setting is appended at the end.
                if(!valueSet) {
                    out.write(STRINGS[15] + value);
                    out.newLine();
                }
                out.flush();
            } finally {
                // Each stream is closed separately, so a failure closing the reader still lets the
                // writer close and finish writing.
                if(in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
}
