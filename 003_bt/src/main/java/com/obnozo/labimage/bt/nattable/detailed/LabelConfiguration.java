/*
 * Registers one left-aligned cell style for each label the column accumulator holds, so cells in
 * those columns are drawn flush left in normal mode. The labels are read only when NatTable calls
 * configureRegistry. The same Style object is registered for all of them, so changing it later
 * changes every labelled column at once.
 */
package com.obnozo.labimage.bt.nattable.detailed;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;

/**
 * Aligns the labelled columns of a test table to the left.
 */
public class LabelConfiguration extends AbstractRegistryConfiguration {

	private final ColumnOverrideLabelAccumulator labelAccumulator;

	public LabelConfiguration(final ColumnOverrideLabelAccumulator labelAccumulator) {
		this.labelAccumulator = labelAccumulator;
	}

	@Override
	public void configureRegistry(final IConfigRegistry configRegistry) {
		final Style style = new Style();
		style.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
		// A label that sits on several columns is registered again with the same style object,
		// which changes nothing.
		for (final List<String> labels : this.labelAccumulator.getOverrides().values()) {
			for (final String label : labels) {
				configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style,
						DisplayMode.NORMAL, label);
			}
		}
	}
}
