/*
 * Base for NatTable column accessors that map a column index to a property name and back through
 * the protected columnProperties list, which subclasses fill along with columnLabels. A static
 * initializer fills four public name lists once when the class loads, partly from Messages
 * constants and partly through decode, and every instance shares them. Reading and writing cell
 * values is left to subclasses.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.external.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

public abstract class BtColumnPropertyAccessor<T> implements IColumnPropertyAccessor<T> {

	/**
	 * Shared by all subclasses and instances, and filled only by the static block below, in
	 * insertion order.
	 */
	public final static List<String> detailedProperties = new ArrayList<String>();
	public final static List<String> secondaryProperties = new ArrayList<String>();
	public final static List<String> singleDetailedProperties = new ArrayList<String>();
	public final static List<String> primaryProperties = new ArrayList<String>();

	/**
	 * Position i in this list is column i, and getColumnCount, getColumnProperty and
	 * getColumnIndex all read it, so subclasses must fill it before the table asks for columns.
	 */
	protected List<String> columnProperties = new ArrayList<String>();
	protected List<String> columnLabels = new ArrayList<String>();

	public BtColumnPropertyAccessor() {

	}

	static {
		singleDetailedProperties.add(Messages.ColumnPropertyAccessorBtDetailedSingle_0);
		singleDetailedProperties.add(Messages.ColumnPropertyAccessorBtDetailedSingle_1);
		singleDetailedProperties.add(Messages.ColumnPropertyAccessorBtDetailedSingle_2);
		singleDetailedProperties.add(Messages.ColumnPropertyAccessorBtDetailedSingle_4);
		singleDetailedProperties.add(Messages.ColumnPropertyAccessorBtDetailedSingle_5);
		primaryProperties.add(decode("")); //$NON-NLS-1$
		primaryProperties.add(decode("")); //$NON-NLS-1$
		primaryProperties.add(decode("")); //$NON-NLS-1$
		primaryProperties.add(decode("")); //$NON-NLS-1$
		primaryProperties.add(decode("")); //$NON-NLS-1$
		// detailedProperties is filled in two batches: five entries here and six more after
		// secondaryProperties, eleven in all, in that order.
		detailedProperties.add(Messages.ColumnPropertyAccessorBtDetailed_2);
		detailedProperties.add(Messages.LabImageModelBtColumnPropertyAccessor_5);
		detailedProperties.add(Messages.LabImageModelBtColumnPropertyAccessor_6);
		detailedProperties.add(Messages.LabImageModelBtColumnPropertyAccessor_7);
		detailedProperties.add(Messages.LabImageModelBtColumnPropertyAccessor_8);
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		secondaryProperties.add(decode("")); //$NON-NLS-1$
		detailedProperties.add(Messages.ColumnPropertyAccessorBtDetailed_0);
		detailedProperties.add(Messages.LabImageModelBtColumnPropertyAccessor_2);
		detailedProperties.add(Messages.LabImageModelBtColumnPropertyAccessor_3);
		detailedProperties.add(Messages.LabImageModelBtColumnPropertyAccessor_4);
		detailedProperties.add(Messages.LabImageModelBtColumnPropertyAccessor_1);
		detailedProperties.add(Messages.ColumnPropertyAccessorBtDetailed_1);
	}

	// Reverses the XOR encoding of the stored property names
	private static String decode(String value) {
		// Each character is XORed with one of five keys chosen by its position modulo 5. For
		// example, the character at index 7 uses the key for 7 % 5 = 2. Because XOR undoes itself,
		// applying decode twice returns the input.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share a single String instance.
		return new String(chars).intern();
	}

	public List<String> getColumnProperties() {
		return columnProperties;
	}

	public List<String> getColumnLabels() {
		return columnLabels;
	}

	public int getColumnCount() {
		return columnProperties.size();
	}

	/**
	 * An index at or past the end yields a new empty string instead of throwing, but a negative
	 * index still reaches get and throws.
	 */
	public String getColumnProperty(int columnIndex) {
		if (columnProperties.size() > columnIndex) {
			return columnProperties.get(columnIndex);
		}
		return new String();
	}

	/**
	 * Compares names with equals and returns -1 when the name is absent.
	 */
	public int getColumnIndex(String propertyName) {
		return columnProperties.indexOf(propertyName);
	}

}
