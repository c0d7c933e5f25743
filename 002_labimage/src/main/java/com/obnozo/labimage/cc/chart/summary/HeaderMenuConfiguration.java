/*
 * Supplies the column header context menu for a NatTable. It adds hide-column, column chooser and
 * state manager items to the menu built by the NatTable base class. It is created for either the
 * roi table or the target table. The owning section is stored, but the menu does not use it.
 */
package com.obnozo.labimage.cc.chart.summary;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.AbstractHeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;

/**
 * Handles the context menu of the header.
 * 
 *
 */
class HeaderMenuConfiguration extends AbstractHeaderMenuConfiguration {

    final RoiTablePropertySection section;
    final TargetTablePropertySection outer;

    HeaderMenuConfiguration(RoiTablePropertySection section, NatTable natTable) {
	super(natTable);
	this.section = section;
	this.outer = null;
    }

    HeaderMenuConfiguration(TargetTablePropertySection section,
	    NatTable natTable) {
	super(natTable);
	this.section = null;
	outer = section;
    }

    @Override
    protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable) {
	return super.createColumnHeaderMenu(natTable)
		.withHideColumnMenuItem().withColumnChooserMenuItem()
		.withStateManagerMenuItemProvider();
    }

}
