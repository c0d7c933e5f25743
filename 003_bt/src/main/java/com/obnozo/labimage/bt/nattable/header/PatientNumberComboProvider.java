/*
 * Supplies sample numbers for a row's combo box from the patient file named in the row's comment.
 * The samples are numbered 1 to the file's count. The list is cut to values up to the end sample
 * when fromStart is true, or to values from the start sample otherwise.
 */
package com.obnozo.labimage.bt.nattable.header;

import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.edit.editor.IComboBoxDataProvider;

public class PatientNumberComboProvider implements IComboBoxDataProvider {
	private final ItemTable rowModel;
	private final boolean fromStart;
	
	public PatientNumberComboProvider(boolean fromStart, ItemTable rowModel){
		this.fromStart = fromStart; 
		this.rowModel = rowModel;
	}
	
	public List<?> getValues(int columnIndex, int rowIndex) {
		BtSummaryRow row = rowModel.getRows().get(rowIndex);
		
		if(row.getComment() == null || row.getComment().isEmpty()){
			return Collections.EMPTY_LIST;
		} else{
			int startSample = row.getSampleCount();
			int count = LIHelperBtPatients.readPatientCountFromFile(row.getComment());
			
			List<Integer> list = new ArrayList<Integer>();
			for(int i = 0; i < count; i++) {
				list.add(i + 1);
			}
			
			// With count 5, start 2 and end 4, fromStart gives [1, 2, 3, 4] and otherwise [2, 3,
			// 4, 5]. An end sample missing from the list gives an empty list.
			if(startSample <= 0 || count <= 0)
				return Collections.EMPTY_LIST;
			if(fromStart)
				return list.subList(0, list.indexOf(row.getEndSample()) + 1);
			else
				return list.subList(list.indexOf(startSample), list.size());
		}
	}
}
