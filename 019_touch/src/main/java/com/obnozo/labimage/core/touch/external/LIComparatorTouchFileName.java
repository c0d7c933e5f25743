/*
 * File-name comparator for the file table that hands its NatTable sort model to NameComparator.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.filetable.NameComparator;

import org.eclipse.nebula.widgets.nattable.sort.ISortModel;

public class LIComparatorTouchFileName extends NameComparator {

	public LIComparatorTouchFileName(ISortModel sortModel) {
		super(sortModel);
	}

}
