/*
 * Switches the page to local mode when the local radio is chosen. It enables the local group,
 * disables and clears the network group, and makes the first local database the active choice in
 * the preferences.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.uadm.db.external.LIUamDbConfigurator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

/**
 * When the local data base button is pressed
 * all data bases from the other radio button should loose the selection.
 */
class LocalDbSelectionListener extends SelectionAdapter {

	final FirstStartWizardPage page;

	LocalDbSelectionListener(final FirstStartWizardPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {

		// Disabling the network group keeps its buttons from being clicked while local mode is
		// active.
		LIHelperGui.enableControlRecursive(page.netDbGroup, false);
		LIHelperGui.enableControlRecursive(page.localDbGroup, true);

		for (int i = 0; i < page.netDbButtons.size(); i++) { //deselect net db button group
			page.netDbButtons.get(i).setSelection(false);
		}

		// With no local configurators, only the enablement and clearing happen and no preference
		// is written.
		if (!page.localDbButtons.isEmpty()) {
			// The first button, in registry order, is the default. Its id goes into both
			// preference keys before the reload.
			page.localDbButtons.get(0).setSelection(true);
			String value = (String) page.localDbButtons.get(0).getData(strings[1]);
			PlatformUI.getPreferenceStore().setValue(strings[0], value);
			PlatformUI.getPreferenceStore().setValue(strings[2], value);
			LIUamDbConfigurator.getInstance().loadUADMDbConfiguratorManager();

			// Each local button has its own composite, so SWT does not clear the others. The loop
			// starts at 1 to keep the default selected.
			for (int i = 1; i < page.localDbButtons.size(); i++) { //deselect all but the first button
				page.localDbButtons.get(i).setSelection(false);
			}
		}
	}

	private static final String[] strings;

	static {
		// Decoded once when the class loads. Indexes 0 and 2 are preference keys, and index 1 is
		// the button data key.
		final String[] decodedStrings = decodeStrings("", "", "");
		strings = decodedStrings;
	}

	private static String[] decodeStrings(final String... encodedStrings) {

		final String[] decodedStrings = new String[encodedStrings.length];

		for (int i = decodedStrings.length - 1; i >= 0; --i) {

			final char[] chars = encodedStrings[i].toCharArray();
			for (int charIndex = 0; charIndex < chars.length; ++charIndex) {
				int key;
				// For example, index 6 gives 6 % 5 = 1 and key 107.
				switch (charIndex % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 76;
					break;
				}
				chars[charIndex] ^= key;
			}
			decodedStrings[i] = new String(chars).intern();
		}
		return decodedStrings;
	}
}
