/*
 * Registers one cell style in normal display mode that takes its font and background colour from
 * the NatTable itself, so the cells match the control around them. Both values are read when
 * configureRegistry runs, so a font or background set on the table later is not picked up.
 */
package com.obnozo.labimage.bt.nattable.header;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.Style;

/**
 * Gives the cells of the summary table the table's own font and background.
 */
public class TableStyleConfiguration extends AbstractRegistryConfiguration {

	private final NatTable natTable;

	public TableStyleConfiguration(final NatTable natTable) {
		this.natTable = natTable;
	}

	@Override
	public void configureRegistry(final IConfigRegistry configRegistry) {
		final Style style = new Style();
		style.setAttributeValue(CellStyleAttributes.FONT, natTable.getFont());
		style.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, natTable.getBackground());
		// No label is given, so the style applies to every cell that has no more specific
		// label-based style.
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style, DisplayMode.NORMAL);
	}
}
