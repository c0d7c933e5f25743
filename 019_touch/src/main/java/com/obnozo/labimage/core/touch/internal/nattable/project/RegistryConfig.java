/*
 * Applies ProjectTable's registrations in order: column overrides, styles, painters, display
 * converters, then the extra hook.
 */
package com.obnozo.labimage.core.touch.internal.nattable.project;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;

class RegistryConfig extends AbstractRegistryConfiguration {
	final ProjectTable owner;
	
	RegistryConfig(ProjectTable owner) {
		this.owner = owner;
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		owner.registerColumnOverrides();
		owner.registerCellStyles();
		owner.registerCellPainters();
		owner.registerDisplayConverters();
		owner.configureExtra();
	}
}
