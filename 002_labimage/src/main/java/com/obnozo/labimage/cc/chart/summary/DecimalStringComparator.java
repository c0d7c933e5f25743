/*
 * Parses both cell strings with the shared integer format from LIHelperPlatform and orders them by
 * the parsed values compared as doubles. The sort configuration creates it for the decimal columns
 * of the roi table.
 */
package com.obnozo.labimage.cc.chart.summary;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.text.ParseException;
import java.util.Comparator;

/**
 * Compares arguments of strings via Double.
 * 
 *
 */
class DecimalStringComparator implements Comparator<Object> {

    /**
     * Exactly one of section and outer is set, depending on which constructor ran. compare reads
     * neither.
     */
    final RoiTablePropertySection section;
    final TargetTablePropertySection outer;
    DecimalStringComparator(RoiTablePropertySection section) {
	super();
	this.section = section;
	this.outer = null;
    }

    DecimalStringComparator(TargetTablePropertySection section) {
	this.section = null;
	outer = section;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
	// The result starts at 0, so non-string arguments, and text that cannot be parsed, both
	// compare as equal instead of throwing.
	int result = 0;
	if (!(arg0 instanceof java.lang.String)
		|| !(arg1 instanceof java.lang.String)) {
	    return result;
	}
	Number number0;
	Number number1;
	
	try {
		// NumberFormat.parse reads from the start of the string and ignores trailing text. For
		// example, "12 px" parses as 12. It throws only when nothing at the start can be parsed.
		number0 = LIHelperPlatform.getIntegerFormat().parse((String) arg0);
		number1 = LIHelperPlatform.getIntegerFormat().parse((String) arg1);
		result = Double.valueOf(number0.doubleValue()).compareTo(Double.valueOf(number1.doubleValue()));
	} catch (ParseException e) {
		e.printStackTrace();
	}
	return result;
    }
}
