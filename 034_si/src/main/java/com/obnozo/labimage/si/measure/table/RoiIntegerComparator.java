/*
 * Orders cells of the ROI table that hold grouped integers by their value rather than as text.
 */
package com.obnozo.labimage.si.measure.table;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.Comparator;

class RoiIntegerComparator implements Comparator<Object> {
	
	final RoiTablePropertySection outer;
	
RoiIntegerComparator(RoiTablePropertySection outer) {
		this.outer = outer;
	}

		@Override
		public int compare(Object o1, Object o2) {
			if ((o1 instanceof String) && (o2 instanceof String)) {
				try {
					// Every grouping separator of the platform's integer format is removed before
					// parsing, so with "." as the separator "1.234" becomes 1234 and sorts after
					// "999"; text that still fails, including values beyond int range, counts as
					// equal, as do non-strings.
					char groupingSeparator = LIHelperPlatform.getIntegerFormat().getDecimalFormatSymbols().getGroupingSeparator();
					return (Integer.valueOf(((String) o1).replace(Character.toString(groupingSeparator), new String())))
						.compareTo(Integer.valueOf(((String) o2).replace(Character.toString(groupingSeparator), new String())));
				} catch (NumberFormatException e) {
					return 0;
				}
				
			} else {
				return 0;
			}
		}
	}
