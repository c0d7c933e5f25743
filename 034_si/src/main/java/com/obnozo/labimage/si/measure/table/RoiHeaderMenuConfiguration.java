/*
 * Builds the column header popup menu of the ROI table for the NatTable passed to the constructor.
 */
package com.obnozo.labimage.si.measure.table;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.AbstractHeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;

class RoiHeaderMenuConfiguration extends AbstractHeaderMenuConfiguration {
	
	final RoiTablePropertySection outer;
	
	RoiHeaderMenuConfiguration(RoiTablePropertySection outer, NatTable natTable) {
		super(natTable);
		this.outer = outer;
	}

	@Override
	protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable) {
		// Adds three items to the base header menu: hide column, the column chooser and the table
		// state manager.
		return super.createColumnHeaderMenu(natTable).withHideColumnMenuItem()
				.withColumnChooserMenuItem()
				.withStateManagerMenuItemProvider();
	}
}
