package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.tlc.project.comparison.external.IProjectComparisonColumn;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that fires a property change event when the settings of a column were changed.
 */
class ColumnSettingsListener extends SelectionAdapter{

	private static final String PROPERTY_NAME = decode("");
	
	private final IProjectComparisonColumn column;
	
	/**
	 * Creates a selection listener for a button that gives access to parameter form a single column.
	 *  
	 * @param aProjectComparisonOverlay the tab the button belongs to
	 * @param aColumn the column to change parameters for
	 */
	ColumnSettingsListener(ProjectComparisonTab aProjectComparisonOverlay, IProjectComparisonColumn aColumn) {
		column = aColumn;
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		int[] key = {118, 54, 112, 65, 24};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (column.changeSettings())
			LIDialogProjectComparison.getInstance().firePropertyChange(new PropertyChangeEvent(LIDialogProjectComparison.getInstance().getRegistry(), PROPERTY_NAME, null, null));
	}

}
