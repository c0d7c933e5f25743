/*
 * Saves a check box's state as a boolean preference, asks the tab to rebuild its project images,
 * and then sends a property change through the comparison dialog. The preference is written before
 * refreshImages runs, so a refresh that reads it sees the new value. The event goes out after the
 * images are redrawn, and its source is the autoboxed Boolean selection, not the button.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class OverviewToggleListener extends SelectionAdapter {

	/**
	 * Index 1 is the preference key written on each toggle, and index 0 is the property name
	 * carried by the fired event.
	 */
	private static final String[] preferenceKeys = new String[]{decode(""), decode("")};
	
	private final ProjectComparisonTab tab;
	
	/**
	 * @param aProjectComparisonOverlay the tab whose images are refreshed
	 */
	OverviewToggleListener(
			final ProjectComparisonTab aProjectComparisonOverlay) {
		super();
		tab = aProjectComparisonOverlay;
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		int[] key = {56, 20, 2, 66, 31};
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
		// Writing the preference first matters, because the refresh on the next line reads the
		// stored state.
		Activator.getDefault().getPreferenceStore().setValue(preferenceKeys[1], ((Button)e.widget).getSelection());
		//actualize images in canvases
		tab.refreshImages();
		//inform tab
		LIDialogProjectComparison.getInstance().firePropertyChange(new PropertyChangeEvent(((Button)e.widget).getSelection(), preferenceKeys[0], null, null));
	}
}
