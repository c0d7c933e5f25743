/*
 * Builds the column header popup menu from the superclass menu plus hide-column, column-chooser
 * and state-manager items. The section argument is ignored, and only the table is handed to the
 * superclass.
 */
package com.obnozo.labimage.si.measure.table;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.AbstractHeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;

class HeaderMenuConfiguration extends AbstractHeaderMenuConfiguration {
	HeaderMenuConfiguration(RoiTablePropertySection2 imagerPropertySection, NatTable natTable) {
		super(natTable);
	}

	@Override
	protected PopupMenuBuilder createColumnHeaderMenu(NatTable natTable) {
		return super.createColumnHeaderMenu(natTable).withHideColumnMenuItem()
													.withColumnChooserMenuItem()
													.withStateManagerMenuItemProvider();
	}

}//HeaderMenuConfiguration
