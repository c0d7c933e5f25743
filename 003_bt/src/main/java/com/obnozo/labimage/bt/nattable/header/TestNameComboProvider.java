/*
 * Offers every test name from LIHelperBtTests, preceded by emptyLabel, for any cell.
 */
package com.obnozo.labimage.bt.nattable.header;

import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;

import java.util.Arrays;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.edit.editor.IComboBoxDataProvider;

public class TestNameComboProvider implements IComboBoxDataProvider {
	
	/**
	 * This is a separate String object, so compare a chosen value to it with equals and not by
	 * identity.
	 */
	public static final String emptyLabel = new String();

	public List<?> getValues(int columnIndex, int rowIndex) {
		String[] testNames = LIHelperBtTests.getTestNames();
		String[] res = new String[testNames.length+1];
	
		res[0] = emptyLabel;
		for(int i = 0; i < testNames.length; i++)
			res[i + 1] = testNames[i];
			
		return Arrays.asList(res);
	}
}
