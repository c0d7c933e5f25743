package com.obnozo.labimage.bt.nattable.header;

import ca.odell.glazedlists.EventList;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods for the rows of the summary table.
 */
public class TestRowUtil {
	
	/**
	 * Helper method to find if the number of rows affected
	 * corresponds to the strips selected.
	 * 
	 * @param tests the summary rows
	 * @param selectionCount the number of selected strips, 0 always matches
	 * @return true if the rows cover exactly the selected number of strips
	 */
	public static boolean matchesSelectedCount(EventList<BtSummaryRow> tests, int selectionCount) {
		int count = 0;
		if(selectionCount == 0)
			return true;
		
		for(BtSummaryRow row : tests) {
			count += ((row.getEndRow() - row.getStartRow()) + 1);
		}
		
		return selectionCount == count;
	}
	
	/**
	 * Returns the strips covered by the given summary row.
	 * 
	 * @param summaryRow the row giving the range of strips
	 * @param stripList all strips
	 * @return the strips of the row, empty if the last editor is no multi page editor
	 */
	public static List<AreaBtStrip> getStripsForRow(BtSummaryRow summaryRow, List<AreaBtStrip> stripList) {
		
		List<AreaBtStrip> newList = new ArrayList<AreaBtStrip>();
		
		if((LIEditorUtil.getLastEditor()) instanceof BtMultipageEditor) {
			
			int startIndex = summaryRow.getStartRow();
			int affectedRows = ((summaryRow.getEndRow() - summaryRow.getStartRow()) + 1);
			
			for(int i = startIndex - 1; i < startIndex + affectedRows - 1; i++){
				newList.add(stripList.get(i));	
			}

		}
		
		return newList;
	}
	
	/**
	 * Helper method to return a row object for a given index.
	 * 
	 * @param index the zero based strip index
	 * @param rows the summary rows
	 * @return the row containing the index or null if not found
	 */
	public static BtSummaryRow findRowAt(int index, List<BtSummaryRow> rows) {
		
		if(rows != null) {
			for(BtSummaryRow row : rows) {
				if(row.getStartRow() <= row.getEndRow() &&
						index + 1>=row.getStartRow() && 
						index + 1<=row.getEndRow()) {

					return row;
				}
					
			}
		}
		
		return null;
	}

}
