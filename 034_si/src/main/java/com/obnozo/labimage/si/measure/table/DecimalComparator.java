/*
 * Orders two cell strings by the numbers that the platform's integer format parses from them,
 * comparing the values as doubles. If either argument is not a String, or parsing fails, it
 * returns 0 so the pair counts as equal, and a parse failure is also printed. The constructor
 * ignores its argument.
 */
package com.obnozo.labimage.si.measure.table;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.text.ParseException;
import java.util.Comparator;

class DecimalComparator implements Comparator<Object> {
	DecimalComparator(RoiTablePropertySection2 measure_propertysection) {
		
	}
	
	@Override
	public int compare(Object arg0, Object arg1) {
		if (arg0 instanceof String && arg1 instanceof String) {
			if (arg0 instanceof String && arg1 instanceof String) {
				try {
					Number n1 = LIHelperPlatform.getIntegerFormat().parse((String) arg0);
					Number n2 = LIHelperPlatform.getIntegerFormat().parse((String) arg1);
					return Double.valueOf(n1.doubleValue()).compareTo(Double.valueOf(n2.doubleValue()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		return 0;
	}
}
