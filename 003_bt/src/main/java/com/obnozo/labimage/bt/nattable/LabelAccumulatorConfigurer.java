/*
 * Contract for objects that register column labels on a ColumnOverrideLabelAccumulator and later
 * remove them again.
 */
package com.obnozo.labimage.bt.nattable;

import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;

public interface LabelAccumulatorConfigurer {
	void addLabels(ColumnOverrideLabelAccumulator columnLabelAccumulator);

	void removeLabels(ColumnOverrideLabelAccumulator columnLabelAccumulator);
}
