/*
 * Orders tests by ascending version; getLatestTest takes the last as newest.
 */
package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.util.Comparator;

class VersionComparator implements Comparator<Test> {

	public int compare(Test fst, Test snd) {
	    return fst.getVersion().compareTo(snd.getVersion());
	}
	
}
