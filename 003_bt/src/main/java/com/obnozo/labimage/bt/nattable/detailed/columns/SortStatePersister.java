/*
 * Writes the sort model's state into a properties object under one key built from the prefix and a
 * static suffix. For each sorted column it appends the column index, the direction and the sort
 * order, each followed by a separator literal. If nothing is sorted, the key is removed instead.
 * Loading is inherited unchanged from SortStatePersistor.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import java.util.Properties;

import org.eclipse.nebula.widgets.nattable.sort.ISortModel;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;
import org.eclipse.nebula.widgets.nattable.sort.SortStatePersistor;

/**
 * Sort state persistor that stores index, direction and order of all sorted
 * columns under a single key.
 */
public class SortStatePersister<T> extends SortStatePersistor<T> {

	/**
	 * A local reference to the same model passed to the superclass, which saveState reads
	 * directly.
	 */
	private final ISortModel sortModel;
	private static final String keySuffix;

	public SortStatePersister(ISortModel sortModel) {
		super(sortModel);
		this.sortModel = sortModel;
	}
	
	public void saveState(String prefix, Properties properties) {
		final StringBuffer sortBuffer = new StringBuffer();
		// Columns are written in the order the model returns them. sortOrder holds each column's
		// rank among several sorted columns.
		for (final int columnIndex : sortModel.getSortedColumnIndexes()) {
			final SortDirectionEnum sortDirection = sortModel.getSortDirection(columnIndex);

			final int sortOrder = sortModel.getSortOrder(columnIndex);

			final int index = columnIndex;
			sortBuffer.append(index);
			sortBuffer.append("");
			sortBuffer.append(sortDirection.toString());
			sortBuffer.append("");
			sortBuffer.append(sortOrder);
			sortBuffer.append("");
		}
		// A non-empty buffer means at least one column is sorted.
		if (sortBuffer.length() > 0) {
			properties.put(prefix + keySuffix, sortBuffer.toString());
			return;
		}
		// Removes any earlier saved value, so a table with no sorted columns leaves no stale entry
		// behind.
		properties.remove(prefix + keySuffix);
	}
    static {
        final char[] charArray = "".toCharArray();
        int index = 0;
        // Each character is XOR-masked with a key that repeats every five characters
        while (index < charArray.length) {
            int key;
            // The key repeats every five characters, e.g. index 6 uses the case 1 key because 6 %
            // 5 = 1.
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 120;
                    break;
            }
            charArray[index] = (char) (charArray[index] ^ key);
            index++;
        }
        keySuffix = new String(charArray).intern();
    }
	
}
