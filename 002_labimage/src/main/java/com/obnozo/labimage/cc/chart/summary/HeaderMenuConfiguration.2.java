package com.obnozo.labimage.cc.chart.summary;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.AbstractHeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;

class HeaderMenuConfiguration extends
		AbstractHeaderMenuConfiguration {
	final TargetTablePropertySection outer;

	HeaderMenuConfiguration(TargetTablePropertySection section,
			NatTable natTable) {
		super(natTable);
		outer = section;
	}

	protected PopupMenuBuilder createColumnHeaderMenu(
			NatTable natTable) {
		return super.createColumnHeaderMenu(natTable)
				.withHideColumnMenuItem()
				.withColumnChooserMenuItem()
				.withStateManagerMenuItemProvider();
	}
}
