/*
 * Orders File rows for the size column: a directory paired with a file is split by the sort
 * direction of column 2, two directories compare by path, and two other entries compare by the
 * sizes read from the file system.
 */
package com.obnozo.labimage.core.touch.filetable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Comparator;

import org.eclipse.nebula.widgets.nattable.sort.ISortModel;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;

/**
 * Comparator can be used to sort File objects by size.
 */
public class SizeComparator implements Comparator<File> {

	private final ISortModel sortModel;

	public SizeComparator(ISortModel sortModel) {
		this.sortModel = sortModel;
	}

	@Override
    public int compare(File object1, File object2) {
		try {
			SortDirectionEnum sortDir = sortModel.getSortDirection(2);

			if (object1.isDirectory() && !object2.isDirectory())
				return sortDir == SortDirectionEnum.ASC ? -1 : 1;

			if (!object1.isDirectory() && object2.isDirectory())
				return sortDir == SortDirectionEnum.ASC ? 1 : -1;

			// Two directories swap operands when not ascending, so their path order reverses with
			// the direction.
			if (object1.isDirectory() && object2.isDirectory()) {
				return sortDir == SortDirectionEnum.ASC ? object1
						.compareTo(object2) : object2.compareTo(object1);
			}

			BasicFileAttributes attrs1 = Files.readAttributes(object1.toPath(),
					BasicFileAttributes.class);
			BasicFileAttributes attrs2 = Files.readAttributes(object2.toPath(),
					BasicFileAttributes.class);

			return new Long(attrs1.size()).compareTo(Long.valueOf(attrs2.size()));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after an attribute read throws.
		return -1;
	}

}
