/*
 * Answers a property test by asking the shared licensing manager whether one fixed feature is
 * licensed.
 */
package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.diagram.external.lm.LICMManager;

import org.eclipse.core.expressions.PropertyTester;

/**
 * ProjectComparison feature tester.
 * 
 *
 */
public class LicenseFeatureTester extends PropertyTester {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		// All four arguments are ignored; each test returns the same licensing answer.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 30);
	} // end test()

} // end class LicenseFeatureTester
