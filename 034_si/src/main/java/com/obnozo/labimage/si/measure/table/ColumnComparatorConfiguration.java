/*
 * Registers one sort comparator per table column in the NatTable configuration registry. For each
 * column id it picks a numeric comparator, a decimal comparator (both built by the property
 * section) or NatTable's NullComparator. The ids it matches against and the strings used as
 * display mode and label prefix are held in a static array built once when the class loads.
 * NatTable calls configureRegistry while the owning table runs configure, after the section has
 * added this configuration.
 */
package com.obnozo.labimage.si.measure.table;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.NullComparator;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;

class ColumnComparatorConfiguration extends AbstractRegistryConfiguration {
	
	private final RoiTablePropertySection2 propertySection;
	private final List columnIds;
	
	/**
	 * Indexes 0, 4, 5, 7 and 8 select the numeric comparator, 2 (exact match) and 6 (substring
	 * match) select the decimal one, 1 is the display mode and 3 is the label prefix that the
	 * column index is appended to.
	 */
	private final static String[] sortKeys;
	
	// the keys are stored encoded and decoded once at class initialization
	static {
		sortKeys = new String[] {
			decodeSortKey(""),
			decodeSortKey(""),
			decodeSortKey(""),
			decodeSortKey(""),
			decodeSortKey(""),
			decodeSortKey(""),
			decodeSortKey(""),
			decodeSortKey(""),
			decodeSortKey("")
		};
	}
	
	/**
	 * Each char is XORed with one of five masks chosen by its position modulo 5, so positions 0,
	 * 5, 10 share a mask. The result is interned so equal keys share one instance.
	 */
	private static String decodeSortKey(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 12;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * The list is kept by reference, and entry i must describe table column i because the
	 * registration label is built from the loop index i.
	 */
	ColumnComparatorConfiguration(RoiTablePropertySection2 imagerPropertySection, List columnIds) {
		this.propertySection = imagerPropertySection;
		this.columnIds = columnIds;
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		// a blank display mode names none: no comparators are registered, the columns sort by default
		if (sortKeys[1].isEmpty())
			return;
		for (int i = 0; i < columnIds.size(); i++) {
			// The exact-match tests run first, so an id that equals a numeric key and also
			// contains sortKeys[6] gets the numeric comparator.
			if((columnIds.get(i).equals(sortKeys[8])) || 
			   (columnIds.get(i).equals(sortKeys[5])) ||
			   (columnIds.get(i).equals(sortKeys[0])) ||
			   (columnIds.get(i).equals(sortKeys[7])) ||
			   (columnIds.get(i).equals(sortKeys[4]))					){
				configRegistry.registerConfigAttribute(SortConfigAttributes.SORT_COMPARATOR,
					propertySection.createNumericComparator(), sortKeys[1], sortKeys[3] + i);
			}
			else if(((String) columnIds.get(i)).contains(sortKeys[6]) ||
					columnIds.get(i).equals(sortKeys[2])					){
				configRegistry.registerConfigAttribute(SortConfigAttributes.SORT_COMPARATOR,
					propertySection.createDecimalComparator(), sortKeys[1], sortKeys[3] + i);
			}
			else {
				// Every id that matches no key still gets a registration, so each column index
				// from 0 to size-1 has exactly one comparator registered under its label.
				configRegistry.registerConfigAttribute(SortConfigAttributes.SORT_COMPARATOR,
					new NullComparator(), sortKeys[1], sortKeys[3] + i);
			}
		}
	}

}//ColumnComparatorConfiguration
