package com.obnozo.labimage.cc.chart.summary;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.text.ParseException;
import java.util.Comparator;

class DecimalStringComparator implements Comparator<Object> {
	final TargetTablePropertySection outer;

	DecimalStringComparator(TargetTablePropertySection section) {
		outer = section;
	}

	public int compare(Object o1, Object o2) {
		if (o1 instanceof String && o2 instanceof String) {
			try {
				Number n1 = LIHelperPlatform
						.getIntegerFormat().parse((String) o1);
				Number n2 = LIHelperPlatform
						.getIntegerFormat().parse((String) o2);
				return Double
						.valueOf(n1.doubleValue())
						.compareTo(
								Double.valueOf(n2.doubleValue()));
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}
}
