package com.obnozo.labimage.bt.nattable;

/**
 * A table that shows the strips of one subtest; new strips take that subtest.
 */
public interface SubTestProvider {
	String getSubTest();
}
