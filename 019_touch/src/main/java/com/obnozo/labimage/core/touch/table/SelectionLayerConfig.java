/*
 * Keeps NatTable's default selection layer behaviour but swaps its selection style hook for
 * SelectionStyleConfig, which supplies this table's anchor colours.
 */
package com.obnozo.labimage.core.touch.table;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionLayerConfiguration;

class SelectionLayerConfig extends DefaultSelectionLayerConfiguration{

	final ListTable listTable;

	SelectionLayerConfig(ListTable listTable) {
		this.listTable = listTable;
	}

	protected void addSelectionStyleConfig() {
		addConfiguration(new SelectionStyleConfig(this));
	}
}
