/*
 * Offers strip numbers for a row's start or end combo. It lists 1 to the dialog's strip count and
 * removes every number in another row's inclusive range. The result is then cut to values up to
 * this row's end row when fromStart is true, or from its start row otherwise.
 */
package com.obnozo.labimage.bt.nattable.header;

import ca.odell.glazedlists.EventList;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.edit.editor.IComboBoxDataProvider;

public class TestNumberComboProvider implements IComboBoxDataProvider {
	
	private final ItemTable rowModel;
	private final boolean fromStart;
	
	public TestNumberComboProvider(boolean fromStart, ItemTable rowModel){
		this.fromStart = fromStart; 
		this.rowModel = rowModel;
	}
	
	public List<Integer> getValues(int columnIndex, int rowIndex) {
		EventList<BtSummaryRow> rows = rowModel.getRows();
		int rowCount = rowModel.getDialog().getStripCount();
		
		List<Integer> list = new ArrayList<Integer>();
		for(int i = 0; i < rowCount; i++) {
			list.add(i + 1);
		}
		
		//removing already used values
		for(int i = 0; i < rows.size(); i++) {
			
			if(i != rowIndex){
				int value = rows.get(i).getStartRow();
				for(; value < rows.get(i).getEndRow()+1; value++) {
					// Integer.valueOf makes remove drop that value and not the element at that
					// index.
					list.remove(Integer.valueOf(value));
				}
			}
				
		}
		
		BtSummaryRow row = rows.get(rowIndex);
		int startRow = row.getStartRow();
		int endRow = row.getEndRow();
		
		// With 6 strips, another row covering 2 to 3 and this row 4 to 5, the list is [1, 4, 5,
		// 6]. fromStart then gives [1, 4, 5], and otherwise the result is [4, 5, 6].
		if(fromStart)
			return list.subList(0, list.indexOf(endRow) + 1);
		else
			if(list.isEmpty())
				return list;
			else
				return list.subList(list.indexOf(startRow), list.size());
	}
	
}
