/*
 * Orders cells of the ROI table that hold formatted numbers by their numeric value;
 * RoiSortConfiguration registers it for some of the table's columns.
 */
package com.obnozo.labimage.si.measure.table;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.text.ParseException;
import java.util.Comparator;

class RoiDoubleComparator implements Comparator<Object> {
	
	final RoiTablePropertySection outer;
	
RoiDoubleComparator(RoiTablePropertySection outer) {
		this.outer = outer;
	}

		@Override
		public int compare(Object o1, Object o2) {
			if ((o1 instanceof String) && (o2 instanceof String)) {
				try {
					// Both strings are parsed with the platform's integer format and compared as
					// doubles, so "1,234" sorts after "99" where that format groups with commas; a
					// cell that fails to parse, or any non-string, counts as equal.
					Number num1 = LIHelperPlatform.getIntegerFormat().parse((String) o1);
					Number num2 = LIHelperPlatform.getIntegerFormat().parse((String) o2);
					return Double.valueOf(num1.doubleValue()).compareTo(Double.valueOf(num2.doubleValue()));
				} catch (ParseException e) {
					e.printStackTrace();
					return 0;
				}
			} else {
				return 0;
			}
		}
	}
