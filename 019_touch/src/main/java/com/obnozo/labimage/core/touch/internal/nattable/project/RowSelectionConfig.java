/*
 * Row-selection configuration that swaps in the owner-specific selection styling.
 */
package com.obnozo.labimage.core.touch.internal.nattable.project;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultRowSelectionLayerConfiguration;

class RowSelectionConfig extends DefaultRowSelectionLayerConfiguration {
	final ProjectTable owner;
	
	RowSelectionConfig(ProjectTable owner) {
		this.owner = owner;
	}

	/**
	 * Replaces the default selection style configuration.
	 */
	protected void addSelectionStyleConfig() {
		addConfiguration(new SelectionStyleConfig(this));
	}
}
