/*
 * Compares two cell strings as integers after removing the platform integer format's grouping
 * separator. For example, with ',' as the separator, "1,234" against "987" becomes 1234 against
 * 987 and returns a positive value. Non-strings, or text that Integer.valueOf rejects, compare as
 * equal.
 */
package com.obnozo.labimage.si.measure.table;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.Comparator;

class NumericComparator implements Comparator<Object> {
	NumericComparator(RoiTablePropertySection2 imagerPropertySection) {
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		if (arg0 instanceof String && arg1 instanceof String) {
			try {
				char groupingSeparator =
					LIHelperPlatform.getIntegerFormat().getDecimalFormatSymbols().getGroupingSeparator();

				return Integer.valueOf(
					((String) arg0).replace(Character.toString(groupingSeparator), new String()))
						.compareTo(Integer.valueOf(((String) arg1).replace(
							Character.toString(groupingSeparator), new String())));
			} catch (NumberFormatException e) {
			}
		}

		return 0;
	}
}
