/*
 * Registers sort comparators for the measurement table in the config registry that
 * MeasureObjectPropertySection also gives to its GlazedLists sort model. Two constant strings are
 * unmasked once when the class loads: one is the display mode, and the other is the label prefix
 * to which each column index is appended. Column 0 sorts with DefaultComparator and every other
 * column with NullComparator; if the display mode string is empty, nothing is registered.
 */
package com.obnozo.labimage.si.measure.table;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.DefaultComparator;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.NullComparator;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;

class MeasureSortConfiguration extends AbstractRegistryConfiguration {
	final MeasureObjectPropertySection owner;
	private static final String[] decodedStrings;

	static {
		// Unmasked in the static initializer, so decode runs once when the class loads rather than
		// on every configuration.
		decodedStrings = new String[] {
			decode(""),
			decode("")
		};
	}

	// unmasks a string constant with a cyclic mask
	private static String decode(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 91;
				break;
			case 1:
				mask = 19;
				break;
			case 2:
				mask = 76;
				break;
			case 3:
				mask = 103;
				break;
			default:
				mask = 7;
				break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}

	MeasureSortConfiguration(MeasureObjectPropertySection property) {
		this.owner = property;
	}

	@Override
	public void configureRegistry(IConfigRegistry registry) {
		// a blank display mode names none: no comparators are registered, the columns sort by default
		if (decodedStrings[1].isEmpty())
			return;
		// Loops over as many columns as columnProperties declares, so a column added there also
		// gets a comparator here. Each label is the prefix followed by the index; for example,
		// column 2 uses the prefix plus "2".
		for (int i=0; i<MeasureObjectPropertySection.columnProperties.length; i++) {
			switch (i) {
			case 0:
				registry.registerConfigAttribute(
						SortConfigAttributes.SORT_COMPARATOR,
						new DefaultComparator(),
						decodedStrings[1],
						decodedStrings[0] + i);
				break;
			default: {
				registry.registerConfigAttribute(
						SortConfigAttributes.SORT_COMPARATOR,
						new NullComparator(),
						decodedStrings[1],
						decodedStrings[0] + i);
			}
			}
		}
	}
}
