/*
 * Registers a default display converter for each label the column accumulator holds, so cells in
 * those columns are turned into display text in normal mode. The labels are read only when
 * NatTable calls configureRegistry, so a label added to the accumulator after that gets no
 * converter.
 */
package com.obnozo.labimage.bt.nattable.detailed;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultDisplayConverter;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;

/**
 * Shows the values of the labelled columns of a strip table as text.
 */
public class ColumnLabelConfiguration extends AbstractRegistryConfiguration {

	private final ColumnOverrideLabelAccumulator labelAccumulator;

	public ColumnLabelConfiguration(final ColumnOverrideLabelAccumulator labelAccumulator) {
		this.labelAccumulator = labelAccumulator;
	}

	@Override
	public void configureRegistry(final IConfigRegistry configRegistry) {
		// A label set on several columns comes up once per column and is registered again each
		// time, with a new converter.
		for (final List<String> labels : this.labelAccumulator.getOverrides().values()) {
			for (final String label : labels) {
				configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
						new DefaultDisplayConverter(), DisplayMode.NORMAL, label);
			}
		}
	}
}
