/*
 * Supplies column names, plus the label add and remove hooks inherited from
 * LabelAccumulatorConfigurer.
 */
package com.obnozo.labimage.bt.nattable;

import java.util.List;

public interface ColumnNamesProvider extends LabelAccumulatorConfigurer {
	List<String> getColumnNames();
}
