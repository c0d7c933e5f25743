/*
 * Reads the fields of one BtSummaryRow by column index for a nine-column table. The constructor
 * fills the inherited label and property lists in one fixed order, and entry i of each must
 * describe the same column as case i of getDataValue. BtSummaryCommandHandler writes values back
 * using the same column numbers.
 */
package com.obnozo.labimage.bt.nattable.header;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;

public class BtSummaryColumnAccessor<T> extends BtColumnPropertyAccessor<BtSummaryRow> {
	
	public static final String startRowProperty = decode("");
	public static final String endRowProperty = decode("");
	public static final String testProperty = decode("");
	public static final String titleProperty = decode("");
	public static final String ownerProperty = decode("");
	public static final String categoryProperty = decode("");
	public static final String commentProperty = decode("");
	public static final String startSampleProperty = decode("");
	public static final String endSampleProperty = decode("");
	
	// the property names are stored XOR-masked with a repeating five-step key
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		// Each char is XORed with a mask picked by its position modulo 5. For example, position 7
		// gives 7 % 5 = 2 and mask 34; positions 3 and 4 both use 18.
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 5) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 18;
					break;
				default:
					mask = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
	
	public BtSummaryColumnAccessor() {
		// The lists are filled here, so they are complete before the table first asks for labels
		// or properties.
		populateLists();
	}
	
	private void populateLists() {
		// Appends nine labels and then nine property names, in the order of the cases in
		// getDataValue.
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_8);
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_9);
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_1);
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_2);
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_3);
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_4);
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_5);
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_8);
		columnLabels.add(Messages.ColumnPropertyAccessorBtSummary_9);
		
		columnProperties.add(startRowProperty);
		columnProperties.add(endRowProperty);
		columnProperties.add(testProperty);
		columnProperties.add(titleProperty);
		columnProperties.add(ownerProperty);
		columnProperties.add(categoryProperty);
		columnProperties.add(commentProperty);
		columnProperties.add(startSampleProperty);
		columnProperties.add(endSampleProperty);
	}

	@Override
	public Object getDataValue(BtSummaryRow rowObject, int columnIndex) {
		switch(columnIndex) {
			case 0:
				return rowObject.getStartRow();
				
			case 1:
				return rowObject.getEndRow();
				
			case 2:
				// Shows the test's label followed directly by its version, so label "A" and
				// version 2 give "A2". A key that resolves to no test shows null.
				return rowObject.getTest() == null ? null : rowObject.getTest().getLabel()+"" + rowObject.getTest().getVersion(); //$NON-NLS-1$
				
			case 3:
				return rowObject.getTitle();
				
			case 4:
				return rowObject.getOwner();
				
			case 5:
				return rowObject.getCategory();
				
			case 6:
				// A null comment is shown as a fixed message text instead of null.
				if(rowObject.getComment() == null)
					return Messages.ColumnPropertyAccessorBtSummary_7;
				
				return rowObject.getComment();
				
			case 7:
				// Column 7 reads sampleCount, which this package treats as the first sample
				// number.
				return rowObject.getSampleCount();
				
			case 8:
				return rowObject.getEndSample();
		}
			
		// Any index outside 0 to 8 falls through to null.
		return null;
	}

	@Override
	public void setDataValue(BtSummaryRow rowObject, int columnIndex, Object newValue) {
		
	}
	
}
