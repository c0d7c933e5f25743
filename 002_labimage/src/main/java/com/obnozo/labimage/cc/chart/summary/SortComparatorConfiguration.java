/*
 * Registers a sort comparator for each column in a NatTable config registry. For the roi table,
 * the columns are fixed by index. For the target table, they are chosen by their id strings. Each
 * comparator is registered for a display mode string and a column label made of a prefix plus the
 * column index. The constructor used decides the path: a non-null outer selects the target table
 * branch.
 */
package com.obnozo.labimage.cc.chart.summary;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.DefaultComparator;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.NullComparator;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;

/**
 * Handles sorting for the table.
 * 
 *
 */
class SortComparatorConfiguration extends AbstractRegistryConfiguration {

    /**
     * Only one of section and outer is set. configureRegistry branches on outer.
     */
    final RoiTablePropertySection section;

    final TargetTablePropertySection outer;

    /**
     * The target table's column id strings in column order. It is null for the roi table.
     */
    private final List columnIds;

    /**
     * Ten strings computed at class load. keys[0] is the label prefix, keys[2] is the display
     * mode, and the rest are column ids matched in configureTargetRegistry.
     */
    private static final String[] keys = new String[] {
	    decodeSortKey(""), decodeSortKey(""), decodeSortKey(""),
	    decodeSortKey(""), decodeSortKey(""), decodeSortKey(""),
	    decodeSortKey(""), decodeSortKey(""), decodeSortKey(""),
	    decodeSortKey(""),
    };

    /**
     * Decodes an encoded string constant.
     *
     * @param encoded the encoded string
     * @return the decoded string
     */
    private static String decodeSortKey(String encoded) {
	// XORs each character with a key that cycles every five characters. For example, index 5
	// reuses the key of index 0.
	char[] chars = encoded.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 84;
		break;
	    case 1:
		key = 43;
		break;
	    case 2:
		key = 108;
		break;
	    case 3:
		key = 113;
		break;
	    default:
		key = 105;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }

    SortComparatorConfiguration(RoiTablePropertySection section) {
	super();
	this.section = section;
	this.outer = null;
	// The roi table needs no column ids, because its columns are fixed by index.
	this.columnIds = null;
    }

    SortComparatorConfiguration(TargetTablePropertySection section,List columnIds) {
	this.section = null;
	outer = section;
	this.columnIds = columnIds;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void configureRegistry(IConfigRegistry configRegistry) {
	if (outer != null) {
	    configureTargetRegistry(configRegistry);
	    return;
	}
	// Columns 0 and 1 (names) use DefaultComparator. Columns 2, 3, 4 and 6 (counts and sums in the
	// integer format) use IntegerStringComparator. Columns 5, 7 and 8 use DecimalStringComparator.
	// Columns 9 and 10 fall to NullComparator, which compares every pair as equal.
	for (int colIndex = 0; colIndex < RoiTablePropertySection.columnProperties.length; colIndex++) {
	    switch (colIndex) {
		case 0:
		case 1:
		    configRegistry.registerConfigAttribute(
			    SortConfigAttributes.SORT_COMPARATOR,
			    new DefaultComparator(), configKeys[0],
			    configKeys[1] + colIndex);
		    break;
                case 2:
                case 3:
                case 4:
                case 6:
                    configRegistry.registerConfigAttribute(
                	    SortConfigAttributes.SORT_COMPARATOR,
                	    section.createIntegerComparator(), configKeys[0],
                	    configKeys[1] + colIndex);
                    break;
		case 5:
		case 7:
		case 8:
		    configRegistry.registerConfigAttribute(
			    SortConfigAttributes.SORT_COMPARATOR,
			    section.createDecimalComparator(), configKeys[0],
			    configKeys[1] + colIndex);
		    break;
		default:
		    configRegistry.registerConfigAttribute(
			    SortConfigAttributes.SORT_COMPARATOR,
			    new NullComparator(), configKeys[0],
			    configKeys[1] + colIndex);
	    }
	}

    }

    private void configureTargetRegistry(IConfigRegistry registry) {
	// Each entry must be a String, or the cast throws. Six ids get the target's numeric
	// comparator. Ids ending in keys[7], or equal to keys[9], get its decimal comparator. The rest
	// get NullComparator. The label uses the list position i.
	for (int i = 0; i < columnIds.size(); i++) {
		if ((((String) columnIds.get(i)).equals(keys[5])) || (((String) columnIds.get(i)).equals(keys[1]))
				|| (((String) columnIds.get(i)).equals(keys[6])) || (((String) columnIds.get(i)).equals(keys[8])) 
				|| (((String) columnIds.get(i)).equals(keys[3])) || (((String) columnIds.get(i)).equals(keys[4]) ) ) {
			registry
					.registerConfigAttribute(
							SortConfigAttributes.SORT_COMPARATOR,
							outer
									.numericComparator(),
							keys[2], keys[0] + i);
			
		}  else if(((String) columnIds.get(i)).endsWith(keys[7]) || (((String) columnIds.get(i)).equals(keys[9])) )  {
				registry
						.registerConfigAttribute(
								SortConfigAttributes.SORT_COMPARATOR,
								outer
										.decimalComparator(),
								keys[2], keys[0] + i);
		} else {
			registry
					.registerConfigAttribute(
							SortConfigAttributes.SORT_COMPARATOR,
							new NullComparator(),
							keys[2], keys[0] + i);
		}
	}
    }

    /**
     * For the roi table registrations, configKeys[0] is the display mode and configKeys[1] is the
     * label prefix.
     */
    private static final String[] configKeys;
    static {
	String[] strings = new String[2];
	strings[0] = decodeConfigKey("");
	strings[1] = decodeConfigKey("");
	configKeys = strings;
    }

    /**
     * The same in-place XOR scheme as decodeSortKey, with its own five keys cycled by index modulo
     * 5.
     */
    private static String decodeConfigKey(String encoded) {
	char[] chars = encoded.toCharArray();
	for (int index = 0; index < chars.length; index++) {
	    int key;
	    switch (index % 5) {
	    case 0:
		key = 100;
		break;
	    case 1:
		key = 21;
		break;
	    case 2:
		key = 105;
		break;
	    case 3:
		key = 27;
		break;
	    default:
		key = 55;
	    }
	    chars[index] = (char) (chars[index] ^ key);
	}
	return new String(chars).intern();
    }
}
