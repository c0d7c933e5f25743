/*
 * Sets up popup menus for the table headers: column headers get hide column, column chooser and
 * auto-resize of the selected columns, and row headers get auto-resize of the selected rows.
 */
package com.obnozo.labimage.bt.patientstrip;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.menu.AbstractHeaderMenuConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * A custom PopupMenuConfiguration for adding a autofit menu for columns and
 * rows.
 * 
 */
public class StripHeaderMenuConfiguration extends
		AbstractHeaderMenuConfiguration {

	public StripHeaderMenuConfiguration(NatTable natTable) {
		super(natTable);

		this.colHeaderMenu = new PopupMenuBuilder(natTable)
				.withHideColumnMenuItem().withColumnChooserMenuItem()
				.withAutoResizeSelectedColumnsMenuItem().build();

		this.rowHeaderMenu = new PopupMenuBuilder(natTable)
				.withAutoResizeSelectedRowsMenuItem().build();

		// Both menus are disposed together with the table they were built for.
		natTable.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				colHeaderMenu.dispose();
				rowHeaderMenu.dispose();
			}
		});
	}
}
