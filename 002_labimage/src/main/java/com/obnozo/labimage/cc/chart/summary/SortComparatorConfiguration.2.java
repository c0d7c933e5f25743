package com.obnozo.labimage.cc.chart.summary;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.NullComparator;
import org.eclipse.nebula.widgets.nattable.sort.SortConfigAttributes;

class SortComparatorConfiguration extends
		AbstractRegistryConfiguration {
	final TargetTablePropertySection outer;

	private final List columnIds;
	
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

	SortComparatorConfiguration(TargetTablePropertySection section,List columnIds) {
		outer = section;
		this.columnIds = columnIds;
	}

	public void configureRegistry(IConfigRegistry registry) {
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
}
