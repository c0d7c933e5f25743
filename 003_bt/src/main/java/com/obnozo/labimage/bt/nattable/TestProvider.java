/*
 * Supplies a single Test.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

public interface TestProvider {
	Test getTest();
}
