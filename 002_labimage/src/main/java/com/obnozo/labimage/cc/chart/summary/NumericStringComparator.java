/*
 * Orders numeric table strings by their integer value after removing the platform's grouping
 * separator; any pair that is not two parseable strings compares as equal.
 */
package com.obnozo.labimage.cc.chart.summary;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.Comparator;

class NumericStringComparator implements Comparator<Object> {
	final TargetTablePropertySection outer;

	NumericStringComparator(TargetTablePropertySection section) {
		outer = section;
	}

	public int compare(Object o1, Object o2) {
		if (o1 instanceof String && o2 instanceof String) {
			try {
				char groupingSeparator = LIHelperPlatform
						.getIntegerFormat().getDecimalFormatSymbols()
						.getGroupingSeparator();
				// With ',' as separator, "1,234" and "987" become 1234 and 987, so the result is
				// positive, where a plain text compare would be negative.
				return Integer.valueOf(
						((String) o1).replace(
								Character.toString(groupingSeparator),
								new String())).compareTo(
						Integer.valueOf(((String) o2).replace(
								Character.toString(groupingSeparator),
								new String())));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
