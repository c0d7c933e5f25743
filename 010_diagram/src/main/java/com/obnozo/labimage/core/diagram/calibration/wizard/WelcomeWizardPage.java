/*
 * Builds the first-start welcome page: a thank-you and welcome text, a read-only language combo,
 * and, when LIRightManager reports isGlpEnabled false, an auto-update checkbox. Language names and
 * values come from extension registry entries loaded in the constructor; the chosen value is
 * written to the workbench preference store and passed to ProgramPreferencePage.updateConfigFile,
 * once at creation and again on each selection. The auto-update choice is stored as a boolean in
 * p2 profile-scoped preferences, reached through the IAgentLocation service of the bundle named
 * bundleSymbolicName. All keys and names come from a static block that runs at class load.
 * createControl reads and may rewrite FirstStartWizard.skipExtensionPage depending on
 * LIEditorUtil.stateFlag, which HelpWizardPage toggles.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.preferences.ProgramPreferencePage;

import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.p2.core.IAgentLocation;
import org.eclipse.equinox.p2.engine.ProfileScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * WizardPage with the welcome text, the language selection and the auto update option.
 * @see FirstStartWizard
 *
 */
public class WelcomeWizardPage extends WizardPage {
	/**
	 * Eight keys and names filled in the static block: 0 font registry key, 1 language preference
	 * key, 2 profile id, 3 auto-update key, 4 and 6 the attributes read as language name and
	 * value, 5 and 7 the namespace and extension point queried.
	 */
	private static final String[] encodedStrings;
	
	/** Decoded at class initialization */
	public static String decodedText;
	private Combo languageCombo;

	/**
	 * Maps each display name to the value compared with Platform.getNL(); as a TreeMap it yields
	 * the names sorted, and a repeated name keeps the value of the last element read.
	 */
	private TreeMap<String, String> languageMap;
	/**
	 * Symbolic name of the bundle whose context supplies the agent location; it also names the
	 * preference node for auto-update.
	 */
	private static String bundleSymbolicName;
	
	/**
	 * @see WizardPage#WizardPage(String, String, ImageDescriptor)
	 * @param pageName of the Page
	 * @param title of the Page
	 * @param description of the Page
	 * @param titleImage of the Page
	 */
	protected WelcomeWizardPage(String pageName, String title,	String description, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setDescription(description);
		// Loaded here so the map exists before createControl fills the combo from it.
		languageMap = loadLanguages();
	}

	
	/**
	 * Creates the welcome text and a dropdown list for the language selection. 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Captured at the start because the shared field may be reassigned from this value at the
		// end of the method.
		boolean skipExtensionPage = FirstStartWizard.skipExtensionPage;
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
		Label thankText = new Label(container, SWT.NONE); 
		thankText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Bold variant of the registry font stored under the key at index 0.
		thankText.setFont(JFaceResources.getFontRegistry().getBold(encodedStrings[0]));
		thankText.setText(Messages.FirstStartWizard_LabImageWelcomePage_ThankText);
		
		GridData welcomeTextLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		welcomeTextLayoutData.verticalIndent = 15;
		Label welcomeText = new Label(container, SWT.NONE); 
		welcomeText.setText(Messages.ProjectDBWizard_LabImageWelcomePage_WelcomeText);
		welcomeText.setLayoutData(welcomeTextLayoutData);
		
		GridData languageLabelLayoutData= new GridData(SWT.FILL, SWT.FILL, true, false);
		languageLabelLayoutData.verticalIndent= 15;
		Label languageLabel = new Label(container, SWT.NONE); 
		languageLabel.setLayoutData(languageLabelLayoutData);
		languageLabel.setFont(JFaceResources.getFontRegistry().getBold(encodedStrings[0]));
		languageLabel.setText(Messages.FirstStartWizard_LabImageWelcomePage_LanguageLabel);
	
		languageCombo = new Combo(container, SWT.READ_ONLY);
		languageCombo.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
		languageCombo.setItems(languageMap.keySet().toArray(new String[languageMap.keySet().size()]));
		int index = 0;
		// Finds the item whose mapped value equals the platform locale; with the flag false the
		// first match wins, with it true the search continues and the last match wins; with no
		// match index stays 0. Example: items [A, B] with B mapped to the current locale gives
		// index 1.
		for(int i = 0; (skipExtensionPage && i == 0) || i < languageCombo.getItems().length; i++){
			String language = languageCombo.getItems()[i];
			if(languageMap.get(language).equals(Platform.getNL())){
				index = i;
				if (!skipExtensionPage) {
					break;
				}
			}	
		}
		
		// Selecting programmatically sends no selection event, so the preference is stored
		// directly to match the preselected language even if the user never touches the combo.
		languageCombo.select(index);
		updateLanguagePreference();
		
		languageCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateLanguagePreference();
			}
			
		});

		GridData autoUpdateLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		autoUpdateLayoutData.verticalIndent = 20;
		
		// With isGlpEnabled true no checkbox is created and no auto-update value is stored.
		if (!LIRightManager.getInstance().isGlpEnabled()) {
			final Button bAutoUpdate = new Button(container, SWT.CHECK);
			bAutoUpdate.setSelection(true);
			bAutoUpdate.setLayoutData(autoUpdateLayoutData);
			bAutoUpdate.setText(Messages.ProjectDBWizard_LabImageWelcomePage_ButtonAutoUpdateText);
			// Stores the initial checked state (true) right away, so the profile holds a value
			// even if the box is never clicked.
			storeAutoUpdate(bAutoUpdate.getSelection());
			bAutoUpdate.addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					storeAutoUpdate(bAutoUpdate.getSelection());
				}
				
			});
		}
		
		setControl(container);
		// The new value is the inverse of the flag read at the start of this method, not of its
		// current value.
		if(LIEditorUtil.stateFlag ){
			FirstStartWizard.skipExtensionPage = !skipExtensionPage;
		}
	}
	private void updateLanguagePreference()
	{
		// For a read-only combo this is the selected item's text.
		String activeLanguage = languageCombo.getText();
		// no language offered by the extensions: nothing to store
		if (languageMap.get(activeLanguage) == null)
			return;
		IPreferenceStore store = PlatformUI.getPreferenceStore();		
		store.setValue(encodedStrings[1], languageMap.get(activeLanguage));
		// The value is read back from the store by the same key and passed on to update the
		// configuration file.
		ProgramPreferencePage.updateConfigFile(store.getString(encodedStrings[1]));
	}
	
	/**
	 * Returns without storing anything when no agent location is found; a BackingStoreException
	 * from flush is only printed, so no failure reaches the caller and the value may stay unsaved.
	 */
	private void storeAutoUpdate(boolean autoUpdate) {
		IAgentLocation location = getAgentLocation();
		if (location == null)
			return;
		
		ProfileScope profileScope = new ProfileScope(location, encodedStrings[2]);
		Preferences instanceNode = profileScope.getNode(bundleSymbolicName);
		Preferences prefNode = profileScope.getNode(bundleSymbolicName);
		prefNode.putBoolean(encodedStrings[3], autoUpdate);
		
		try {
			instanceNode.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each findBundleContext call scans all installed bundles anew; null from it, or a missing
	 * service reference, gives null. The service object is kept after its reference is released
	 * with ungetService.
	 */
	private IAgentLocation getAgentLocation() {
		// no bundle of that name: no agent location
		if (findBundleContext() == null)
			return null;
		final ServiceReference locationRef = findBundleContext().getServiceReference(IAgentLocation.SERVICE_NAME);
		if (locationRef == null) {
			return null;
		}
		final IAgentLocation location = (IAgentLocation) findBundleContext().getService(locationRef);
		findBundleContext().ungetService(locationRef);
		return location;

	}
	
	/**
	 * Lists installed bundles through this class's own bundle context and returns the context of
	 * the first bundle whose symbolic name equals bundleSymbolicName, or null when none matches.
	 */
	private BundleContext findBundleContext()
	{
		boolean skipExtensionPage = FirstStartWizard.skipExtensionPage;
		Bundle[] bundles = FrameworkUtil.getBundle(getClass()).getBundleContext().getBundles();
		for( int i = 0 ; (skipExtensionPage && i == 0) || i < bundles.length ; i++){
			Bundle bundle = bundles[i];
			if (bundle.getSymbolicName().equals(bundleSymbolicName))
				return bundle.getBundleContext();
		}
		return null;
	}
	
	/**
	 * Reads every configuration element of the extension point named by indices 5 and 7 and maps
	 * attribute 4 to attribute 6.
	 */
	private TreeMap<String, String> loadLanguages()
	{
		boolean skipExtensionPage = FirstStartWizard.skipExtensionPage;
		TreeMap<String, String> result = new TreeMap<String, String>();
		IConfigurationElement [] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(encodedStrings[5], encodedStrings[7]);
		for( int i = 0 ; (skipExtensionPage && i == 0) || i < elements.length ; i++){
			IConfigurationElement element = elements[i];
			result.put(element.getAttribute(encodedStrings[4]), element.getAttribute(encodedStrings[6]));
		}
		return result;
	}
	
	/**
	 * Decodes the given String to an array of chars.
	 * @param string
	 * @return char[]
	 */
	private static char[] decodeChars(final String string) {
		// Same scheme as in HelpWizardPage but with key 32 (3 + 29): only a one-char input
		// changes, e.g. 65 ^ 32 = 97.
		final char key[] = { 3 + 29 };
		char chars[] = string.toCharArray();
		char keys[] = key;
		for (;;) {
			int charsLength = chars.length;
			if (charsLength != 1)
				return chars;
			if (charsLength != 0) {
				chars[0] = (char) (chars[0] ^ keys[0]);
				return chars;
			}
		}
	}

	/**
	 * Decodes the given array of chars to a String.
	 * @param array
	 * @return String
	 */
	private static String decodeString(final char[] array) {
		// Key cycle by index modulo 5 is 38, 94, 97, 31, 32; for example index 8 gives 8 % 5 = 3
		// and key 31.
		int i = 0;
		while (i < array.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 38;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 32;
				break;
			}
			array[i] = (char) (array[i] ^ key);
			i++;
		}
		return new String(array).intern();

	}

	/**
	 * Decodes all the encoded Strings of the class.
	 */
	static
	{
		// Runs once at class load, before the constructor calls loadLanguages, which reads entries
		// 4 to 7.
		final String[] tmpArray = new String[8];
					tmpArray[0] = decodeString(decodeChars(""));
					tmpArray[1] = decodeString(decodeChars(""));
					tmpArray[2] = decodeString(decodeChars(""));
					tmpArray[3] = decodeString(decodeChars(""));
					tmpArray[4] = decodeString(decodeChars(""));
					tmpArray[5] = decodeString(decodeChars(""));
					tmpArray[6] = decodeString(decodeChars(""));
					tmpArray[7] = decodeString(decodeChars(""));
	
					encodedStrings = tmpArray;
				decodedText = decodeString(decodeChars(""));
				// Set at class load, before findBundleContext and storeAutoUpdate can compare or
				// use it.
				bundleSymbolicName = decodeString(decodeChars(""));
		
	}
}
