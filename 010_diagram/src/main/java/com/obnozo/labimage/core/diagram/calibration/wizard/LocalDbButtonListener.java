/*
 * Handles a click on one local database radio: it clears every network database radio, stores the
 * clicked button's id under two preference keys and reloads the UADM database configurator
 * manager.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.uadm.db.external.LIUamDbConfigurator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;

class LocalDbButtonListener extends SelectionAdapter {

	final FirstStartWizardPage page;

	LocalDbButtonListener(final FirstStartWizardPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {

		// Network buttons sit in another composite, so SWT does not clear them when a local button
		// is clicked.
		for (int i = 0; i < page.netDbButtons.size(); i++) { //deselect net db button group
			page.netDbButtons.get(i).setSelection(false);
		}

		// The id was put on the button by FirstStartWizardPage.addLocalDbButton, and strings[1] is
		// the data key it is read under.
		final String value = (String) ((Button) e.getSource()).getData(strings[1]);
		PlatformUI.getPreferenceStore().setValue(strings[0], value);
		PlatformUI.getPreferenceStore().setValue(strings[2], value);
		// Called only after both preferences hold the new id.
		LIUamDbConfigurator.getInstance().loadUADMDbConfiguratorManager();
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
				// Uses the same scheme as FirstStartWizardPage with its own keys. For example,
				// index 3 gives 3 % 5 = 3 and key 59.
				switch (charIndex % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 24;
					break;
				}
				chars[charIndex] ^= key;
			}
			decodedStrings[i] = new String(chars).intern();
		}
		return decodedStrings;
	}
}
