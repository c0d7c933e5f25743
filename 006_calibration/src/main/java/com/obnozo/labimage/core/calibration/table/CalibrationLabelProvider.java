package com.obnozo.labimage.core.calibration.table;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.text.DecimalFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The Class CalibrationLabelProvider.
 */
public class CalibrationLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	
	
	/** Pattern Strings for number formatting. */
	@SuppressWarnings("nls")
	private static final String[] formatPatterns = new String[]{
			decode("", new int[]{76, 57, 57, 53, 114}),
			decode("", new int[]{76, 57, 57, 53, 114}),
			decode("", new int[]{76, 57, 57, 53, 114})};
	
	/** Column type array. */
	private int[] columnTypes = new int[]{-1, -1};
	
	/**
	 * Instantiates a new calibration label provider.
	 * 
	 * @param types the types
	 */
	public CalibrationLabelProvider(int[] types){
		this.columnTypes = types;
	}
	
	/*
	 * (non-Java-doc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
	 *      int)
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		DecimalFormat[] decimalFormats = new DecimalFormat[columnTypes.length];
		if (columnTypes != null && columnTypes.length > 0) {
			for (int i = 0; i < columnTypes.length; i++) {
				switch (columnTypes[i]) {
					case 2:
						decimalFormats[i] = LIHelperPlatform.getDecimalFormat();
						break;
					case 0:
						decimalFormats[i] = LIHelperPlatform.getIntegerFormat();
						break;
					case 1:
						decimalFormats[i] = new DecimalFormat(formatPatterns[2]);
						break;
					case 3:
						decimalFormats[i] = new DecimalFormat(formatPatterns[1]);
						break;
					default:
						decimalFormats[i] = new DecimalFormat(formatPatterns[0]);
						break;
				}
			}
		}
		if(element instanceof double[] && ((double[])element).length==2){
			return formatValue(decimalFormats, columnIndex, (double[])element);
		}
		return new String();
	}
	
	/**
	 * Formats a values with the given DecimalFormat array.
	 * @param format			DecimalFormat array
	 * @param columnIndex		index of column
	 * @param values			double array with values
	 * @return					formated string
	 */
	@SuppressWarnings("nls")
	private String formatValue(DecimalFormat[] format, int columnIndex, double[] values){
		if((format.length-1)>=columnIndex){ return format[columnIndex].format(values[columnIndex]);}
		else{ return String.valueOf(values[columnIndex]); }
	}
	
	/*
	 * (non-Java-doc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
	 *      int)
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	/**
	 * XORs each character with the rotating key.
	 * 
	 * @param encoded the encoded literal
	 * @param key the key values
	 * @return the resulting interned string
	 */
	private static String decode(String encoded, int[] key){
		char[] chars = encoded.toCharArray();
		for(int i=0;i<chars.length;i++){
			chars[i] = (char)(chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
