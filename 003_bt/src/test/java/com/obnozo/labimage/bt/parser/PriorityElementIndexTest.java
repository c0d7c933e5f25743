/*
 * Builds a test with two subtests and indexes it with PriorityElementIndex. Subtest A has a strip
 * with bands of priority 3 and 1, and its own cut-off band of priority 2; subtest B has one band
 * of priority 0. The checks cover A's elements in ascending priority, the total count across
 * subtests, and the owner lookups for a cut-off band. They also cover attribute values that the
 * index keeps apart from the element.
 */
package com.obnozo.labimage.bt.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.DatamodelbttestFactory;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.util.List;

public class PriorityElementIndexTest {

	/**
	 * Shorthand for the test model factory.
	 */
	private static final DatamodelbttestFactory F = DatamodelbttestFactory.eINSTANCE;

	/** The elements of a subtest, from its strips and its own cut-offs, are evaluated in priority order. */
	@org.junit.jupiter.api.Test
	public void elementsOfASubtestComeInPriorityOrder() {
		Test test = F.createTest();
		SubTest a = subTest(test, "A");
		Strip strip = F.createStrip();
		a.getStrips().add(strip);
		// The later band is added first, so the order checked below cannot come from insertion.
		Band late = band(strip, "late", 3);
		Band early = band(strip, "early", 1);
		CutOffBand cutoff = F.createCutOffBand();
		cutoff.setLabel("cut");
		cutoff.setPriority(2);
		a.getCutoffbands().add(cutoff);
		Strip other = F.createStrip();
		subTest(test, "B").getStrips().add(other);
		// Priority 0 is below all of A's priorities, yet this band must not appear in A's list.
		band(other, "b", 0);

		PriorityElementIndex index = new PriorityElementIndex(test);
		List<PriorityElement> elements = index.findElementsByLabel("A");
		// Priorities 1, 2 and 3, in ascending order.
		assertEquals(List.of(early, cutoff, late), elements);
		// Four elements: A's two bands and its cut-off, plus B's band.
		assertEquals(4, index.getElements().length);
		assertSame(a, PriorityElementIndex.getSubTest(cutoff));
		// The cut-off belongs to the subtest directly, so it has no strip.
		assertNull(PriorityElementIndex.getStrip(cutoff));

		// attributes start as the element's own values and are then kept apart from it
		assertEquals("early", index.getAttribute(early, "label"));
		index.setAttribute(early, "label", "changed");
		assertEquals("changed", index.getAttribute(early, "label"));
		assertEquals("early", early.getLabel());
	}

	private static SubTest subTest(Test test, String label) {
		SubTest subTest = F.createSubTest();
		subTest.setLabel(label);
		test.getSubtests().add(subTest);
		return subTest;
	}

	private static Band band(Strip strip, String label, int priority) {
		Band band = F.createBand();
		band.setLabel(label);
		band.setPriority(priority);
		strip.getBands().add(band);
		return band;
	}
}
