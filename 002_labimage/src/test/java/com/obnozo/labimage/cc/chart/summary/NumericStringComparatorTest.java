package com.obnozo.labimage.cc.chart.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.junit.jupiter.api.Test;

/**
 * Result tables: the target table sorts its counts as numbers, as the table shows them
 * (with grouping separators), not as text.
 */
class NumericStringComparatorTest {

	@Test
	void countsSortAsNumbersAndTextIsLeftInPlace() {
		NumericStringComparator comparator = new NumericStringComparator(null);
		String thousands = LIHelperPlatform.getIntegerFormat().format(1200);
		assertTrue(comparator.compare("950", thousands) < 0);
		assertTrue(comparator.compare(thousands, "95") > 0);
		assertEquals(0, comparator.compare("n/a", "12"));
	}
}
