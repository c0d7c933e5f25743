/*
 * Supplies a list of Test objects.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.util.List;

public interface TestListProvider {
	List<Test> getTests();
}
