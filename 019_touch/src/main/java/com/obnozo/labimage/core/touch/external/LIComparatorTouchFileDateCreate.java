/*
 * File-table comparator by creation time that hands its NatTable ISortModel to
 * CreationTimeComparator.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.touch.filetable.CreationTimeComparator;

import org.eclipse.nebula.widgets.nattable.sort.ISortModel;

public class LIComparatorTouchFileDateCreate extends CreationTimeComparator {

	public LIComparatorTouchFileDateCreate(ISortModel sortModel) {
		super(sortModel);
	}

}
