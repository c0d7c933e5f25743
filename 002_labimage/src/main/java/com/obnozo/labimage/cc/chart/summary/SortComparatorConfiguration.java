package com.obnozo.labimage.cc.chart.summary;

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

    final RoiTablePropertySection section;

    SortComparatorConfiguration(RoiTablePropertySection section) {
	super();
	this.section = section;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void configureRegistry(IConfigRegistry configRegistry) {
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

    private static final String[] configKeys;
    static {
	String[] strings = new String[2];
	strings[0] = decodeConfigKey("");
	strings[1] = decodeConfigKey("");
	configKeys = strings;
    }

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
