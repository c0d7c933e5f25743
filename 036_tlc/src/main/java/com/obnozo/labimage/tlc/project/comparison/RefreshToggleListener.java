/*
 * Saves a check box's state as a boolean preference and then has the tab rebuild its images. The
 * write comes first, so a refresh that reads this preference sees the new value. No property
 * change is fired.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.tlc.Activator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class RefreshToggleListener extends SelectionAdapter {

	private static final String PREFERENCE_KEY = decode("");
	
	private final ProjectComparisonTab tab;
	
	RefreshToggleListener(final ProjectComparisonTab aProjectComparisonOverlay) {
		super();
		tab = aProjectComparisonOverlay;
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		int[] key = {79, 103, 82, 71, 124};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The stored value follows the button's selection on every click, whether it is set or
		// cleared.
		Activator.getDefault().getPreferenceStore().setValue(PREFERENCE_KEY, ((Button)e.widget).getSelection());
		tab.refreshImages();
	}
}
