/*
 * Defers registry setup to its ListTable, calling the column label, cell style and cell painter
 * registrations in that order when the table is configured.
 */
package com.obnozo.labimage.core.touch.table;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;

class RegistryConfig extends AbstractRegistryConfiguration{

	final ListTable listTable;

	RegistryConfig(ListTable listTable) {
		this.listTable = listTable;
	}

	/**
	 * The passed registry is not touched here, because each ListTable method writes to the table's
	 * own config registry.
	 */
	public void configureRegistry(IConfigRegistry configRegistry) {
		listTable.registerColumnOverrides();
		listTable.registerCellStyles();
		listTable.registerCellPainters();

	}

}
