/*
 * Orders two cell strings as integers after stripping the grouping separator of the shared integer
 * format. For example, "1,234" in a locale whose grouping separator is a comma compares as 1234.
 * Non-string input, and text that still fails Integer.valueOf (such as "1.5"), both compare as
 * equal (0).
 */
package com.obnozo.labimage.cc.chart.summary;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.Comparator;

/**
 * Compares strings of integers, ignoring grouping separators.
 */
class IntegerStringComparator implements Comparator<Object> {

	final RoiTablePropertySection section;
	IntegerStringComparator(RoiTablePropertySection section) {
		super();
		this.section = section;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		int result = 0;
		if (!(arg0 instanceof java.lang.String)
				|| !(arg1 instanceof java.lang.String)) {
			return result;
		}

		try {
			char decimalSeparator = LIHelperPlatform.getIntegerFormat().getDecimalFormatSymbols().getGroupingSeparator(); 
			Integer int0 = Integer.valueOf(((String)arg0).
					 replace(
							Character.toString(decimalSeparator),
							new String()));
			Integer int1 = Integer.valueOf(((String)arg1)
					 .replace(
								Character.toString(decimalSeparator),
								new String()));
			result = int0.compareTo(int1);
		} catch (NumberFormatException e) {
			// do nothing, not parseable
		}

		return result;
	}

}
