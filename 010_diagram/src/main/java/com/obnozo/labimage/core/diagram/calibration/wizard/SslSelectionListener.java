/*
 * Stores the chosen transfer protocol in the preferences whenever the SSL radio changes state.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.PlatformUI;

class SslSelectionListener extends SelectionAdapter {

	final FirstStartWizardPage page;
	/**
	 * The radio whose state decides which value is stored.
	 */
	private final Button sslButton;

	SslSelectionListener(final FirstStartWizardPage page, final Button sslButton) {
		this.page = page;
		this.sslButton = sslButton;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {

		// SWT also notifies a radio when it loses selection, so this runs both when SSL is picked
		// and when the other radio is picked. getSelection tells the two cases apart, and
		// strings[2] or strings[1] is stored under strings[0].
		PlatformUI.getPreferenceStore().setValue(
				strings[0], sslButton.getSelection() ? strings[2] : strings[1]);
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
				// For example, index 12 gives 12 % 5 = 2 and key 19.
				switch (charIndex % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 72;
					break;
				}
				chars[charIndex] ^= key;
			}
			decodedStrings[i] = new String(chars).intern();
		}
		return decodedStrings;
	}
}
