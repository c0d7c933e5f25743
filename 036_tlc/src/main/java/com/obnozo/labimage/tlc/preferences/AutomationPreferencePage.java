package com.obnozo.labimage.tlc.preferences;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page of plug-in for TLC measurements that allows configuration of
 * behavior during measurements
 */
public class AutomationPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {

	// preference names and combo values, stored encoded
	private static final String[] preferenceKeys = { decode(""), decode(""), decode(""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			decode(""), decode(""), decode(""), decode("") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * Create the preference page for automation
	 */
	public AutomationPreferencePage() {
		super(GRID);
		// Set the preference store for the preference page.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		setPreferenceStore(store);
		setDescription(Messages.AutomationPreferences_pageDescription);
	}

	/**
	 * Reverses the character-wise XOR encoding of a stored string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 67;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Create the field editors
	 */
	@Override
	public void createFieldEditors() {
		// Create a combo of preferences to create rois
		ComboFieldEditor combo = new ComboFieldEditor(preferenceKeys[2],
				Messages.AutomationPreferences_autoCreateRoiLabel, new String[][] {
				{ Messages.AutomationPreferences_alwaysLabel, preferenceKeys[1] },
				{ Messages.AutomationPreferences_neverLabel, preferenceKeys[4] },
				{ Messages.AutomationPreferences_promptLabel, preferenceKeys[3] } }, getFieldEditorParent());
		addField(combo);

		// Create a second combo with the same always/never/prompt choices
		ComboFieldEditor combo2 = new ComboFieldEditor(preferenceKeys[6],
				Messages.AutomationPreferences_0, new String[][] {
				{ Messages.AutomationPreferences_alwaysLabel, preferenceKeys[1] },
				{ Messages.AutomationPreferences_neverLabel, preferenceKeys[4] },
				{ Messages.AutomationPreferences_promptLabel, preferenceKeys[3] } }, getFieldEditorParent());
		addField(combo2);

		// Create the checkbox for band notifications
		BooleanFieldEditor checkbox = new BooleanFieldEditor(preferenceKeys[0],
				Messages.AutomationPreferences_noBandsFoundMessageLabel, getFieldEditorParent());
		addField(checkbox);

		BooleanFieldEditor checkbox2 = new BooleanFieldEditor(preferenceKeys[5],
				Messages.AutomationPreferences_autoBrightnessContrastLabel, getFieldEditorParent());
		addField(checkbox2);
	}

	/**
	 * No initialization needed
	 */
	public void init(IWorkbench workbench) {
	}
}
