/*
 * Switches the page to network mode when the network radio is chosen. It disables and clears the
 * local group, enables the network group, and makes the first network database the active choice
 * in the preferences.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.uadm.db.external.LIUamDbConfigurator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PlatformUI;

class NetDbSelectionListener extends SelectionAdapter {

	final FirstStartWizardPage page;

	NetDbSelectionListener(final FirstStartWizardPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {

		// Disabling the local group keeps its buttons from being clicked while network mode is
		// active.
		LIHelperGui.enableControlRecursive(page.localDbGroup, false);
		LIHelperGui.enableControlRecursive(page.netDbGroup, true);

		for (int i = 0; i < page.localDbButtons.size(); i++) { //deselect local db button group
			page.localDbButtons.get(i).setSelection(false);
		}

		// If no network configurator was offered, only the enablement and clearing happen and no
		// preference is written.
		if (!page.netDbButtons.isEmpty()) {
			page.netDbButtons.get(0).setSelection(true);
			// Here strings[2] is the button data key, and the id goes to the preference keys
			// strings[1] and then strings[0].
			String value = (String) page.netDbButtons.get(0).getData(strings[2]);
			PlatformUI.getPreferenceStore().setValue(strings[1], value);
			PlatformUI.getPreferenceStore().setValue(strings[0], value);
			LIUamDbConfigurator.getInstance().loadUADMDbConfiguratorManager();

			// Skipping index 0 keeps the default selected. Programmatic setSelection raises no
			// selection events, so no button listener runs here.
			for (int i = 1; i < page.netDbButtons.size(); i++) { //deselect all but the first button
				page.netDbButtons.get(i).setSelection(false);
			}
		}
	}

	private static final String[] strings;

	static {
		final String[] decodedStrings = decodeStrings("", "", "");
		strings = decodedStrings;
	}

	private static String[] decodeStrings(final String... encodedStrings) {

		final String[] decodedStrings = new String[encodedStrings.length];

		for (int i = decodedStrings.length - 1; i >= 0; --i) {

			final char[] chars = encodedStrings[i].toCharArray();
			for (int charIndex = 0; charIndex < chars.length; ++charIndex) {
				int key;
				// For example, index 9 gives 9 % 5 = 4 and the default key 1.
				switch (charIndex % 5) {
				case 0:
					key = 93;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 1;
					break;
				}
				chars[charIndex] ^= key;
			}
			decodedStrings[i] = new String(chars).intern();
		}
		return decodedStrings;
	}
}
