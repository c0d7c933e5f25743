/*
 * Builds a row's sub-test choices: emptyLabel first, then the sub-tests of that row's test, looked
 * up again on each call.
 */
package com.obnozo.labimage.bt.nattable.header;

import ca.odell.glazedlists.EventList;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;

import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.edit.editor.IComboBoxDataProvider;

public class SubTestComboProvider implements IComboBoxDataProvider {
	
	public static final String emptyLabel = Messages.ComboBoxDataProviderBtSummaryIgs_0;
	private final EventList<BtSummaryRow> rows; 
	
	public SubTestComboProvider(EventList<BtSummaryRow> rows){
		this.rows = rows;
	}

	public List<?> getValues(int columnIndex, int rowIndex) {
		String[] subTests = LIHelperBtTests.getSubTests(rows.get(rowIndex).getTest());
		// The array has one extra slot for the leading label, so two sub-tests give three entries
		// in a fixed-size list.
		String[] res = new String[subTests.length + 1];
		
		res[0] = emptyLabel;
		
		for(int i = 0; i < subTests.length; i++) {
			res[i + 1] = subTests[i];
		}
		
		return Arrays.asList(res);
	}
}
