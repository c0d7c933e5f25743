/*
 * Builds the right-click menu for the measurement table's column headers. It takes the menu from
 * the NatTable base configuration and adds items to hide a column, open the column chooser and
 * manage saved table states.
 */
package com.obnozo.labimage.si.measure.table;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.AbstractHeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;

class MeasureHeaderMenuConfiguration extends AbstractHeaderMenuConfiguration {
    final MeasureObjectPropertySection owner;
    
    MeasureHeaderMenuConfiguration(MeasureObjectPropertySection property, NatTable natTable) {
        super(natTable);
        this.owner = property;
    }

    @Override
    protected PopupMenuBuilder createColumnHeaderMenu(final NatTable natTable) {
        // The builder calls chain, so these three items follow whatever the base menu already
        // holds, in this order.
        return super.createColumnHeaderMenu(natTable)
                        .withHideColumnMenuItem()
                        .withColumnChooserMenuItem()
                        .withStateManagerMenuItemProvider();
    }
}
