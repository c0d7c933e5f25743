/*
 * Orders File rows for the name column, splitting a directory from a file by the sort direction of
 * column 0 and otherwise comparing full paths.
 */
package com.obnozo.labimage.core.touch.filetable;

import java.io.File;
import java.util.Comparator;

import org.eclipse.nebula.widgets.nattable.sort.ISortModel;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;

/**
 * Comparator can be used to sort File objects by filename.
 */
public class NameComparator implements Comparator<File> {

	private final ISortModel sortModel;

	public NameComparator(ISortModel sortModel) {
		this.sortModel = sortModel;
	}

	@Override public int compare(File object1, File object2) {
		SortDirectionEnum sortDir = sortModel.getSortDirection(0);

		if (object1.isDirectory() && !object2.isDirectory())
			return sortDir == SortDirectionEnum.ASC ? -1 : 1;

		if (!object1.isDirectory() && object2.isDirectory())
			return sortDir == SortDirectionEnum.ASC ? 1 : -1;

		// File.compareTo compares abstract pathnames lexicographically, with case handling set by
		// the platform.
		return object1.compareTo(object2);
	}

}
