/*
 * Registers a sort comparator for each column of the ROI table in the NatTable config registry,
 * choosing integer, double, default or null ordering by column index.
 */
package com.obnozo.labimage.si.measure.table;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.DefaultComparator;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.NullComparator;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;

class RoiSortConfiguration extends AbstractRegistryConfiguration {
	
	final RoiTablePropertySection outer;

	/**
	 * Both entries are decoded once, when the class loads; entry 0 is passed as the display mode
	 * and entry 1 as the prefix of each column's config label.
	 */
	private static final String[] decodedStrings = { decode(""), decode("") };

	// strings are stored XOR-encoded
	private static String decode(String encoded) {
		// Each character is XORed with the key entry at its position modulo five, so the sixth
		// character reuses the first key; the result is interned.
		char[] chars = encoded.toCharArray();
		final int[] keys = new int[] {
			23, 75, 41, 57, 37
		};
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}
	
	RoiSortConfiguration(RoiTablePropertySection outer) {
		this.outer = outer;
	}

	public void configureRegistry(IConfigRegistry configRegistry) {
	  // a blank display mode names none: no comparators are registered, the columns sort by default
	  if (decodedStrings[0].isEmpty())
		  return;
	  // Columns 1, 2 and 4 get the integer comparator, 3, 5 and 6 the double comparator, 0 the
	  // default comparator and any further column the null comparator; each is keyed by the label
	  // prefix with the column index appended, so column 3's label ends in "3".
	  for (int i = 0; i < RoiTablePropertySection.columnProperties.length; i++) {
		  switch (i) {
		  case 3:
		  case 5:
		  case 6:
		    configRegistry.registerConfigAttribute(
		        SortConfigAttributes.SORT_COMPARATOR, outer.getDoubleComparator(),
		        decodedStrings[0], decodedStrings[1] + i);
		    break;
		  case 1:
		  case 2:
		  case 4:
		    configRegistry.registerConfigAttribute(
		        SortConfigAttributes.SORT_COMPARATOR, outer.getIntegerComparator(),
		        decodedStrings[0], decodedStrings[1] + i);
		    break;
		  case 0:
		      configRegistry.registerConfigAttribute(
		          SortConfigAttributes.SORT_COMPARATOR, new DefaultComparator(),
		              decodedStrings[0], decodedStrings[1] + i);
		          break;
		  default:
		    configRegistry.registerConfigAttribute(
		        SortConfigAttributes.SORT_COMPARATOR, new NullComparator(),
		            decodedStrings[0], decodedStrings[1] + i);
		  }
	  }
	}
}
