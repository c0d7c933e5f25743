package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener that fires a property change event when the column visibility changes.
 */
class ColumnVisibilityListener
	extends SelectionAdapter {
	
	private static final String PROPERTY_NAME = decode("");
	
	private final IProjectComparisonColumn column;
	
	/**
	 * Creates a selection listener for a check button that indicates column visibility.
	 * 
	 * @param aProjectComparisonOverlay the tab the check button belongs to
	 * @param aColumn the column to change the visibility of
	 */
	ColumnVisibilityListener(ProjectComparisonTab aProjectComparisonOverlay, IProjectComparisonColumn aColumn) {
		column = aColumn;
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		int[] key = {113, 29, 7, 47, 46};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		column.setVisible(((Button)e.widget).getSelection());
		LIDialogProjectComparison.getInstance().firePropertyChange(new PropertyChangeEvent(LIDialogProjectComparison.getInstance().getRegistry().getProjects(), PROPERTY_NAME, null, null));
	}

}
