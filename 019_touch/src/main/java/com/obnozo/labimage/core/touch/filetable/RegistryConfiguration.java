package com.obnozo.labimage.core.touch.filetable;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;

/**
 * Configuration holding all of the custom registry settings such as cell
 * stylers.
 */
class RegistryConfiguration extends AbstractRegistryConfiguration
{

	/**
	 * The {@link FileListTable} instance this {@link
	 * RegistryConfiguration} belongs to.
	 */
	private final FileListTable owner;

	/**
	 * @param fileListTable The {@link FileListTable} instance this {@link
	 * RegistryConfiguration} belongs to.
	 */
	RegistryConfiguration(FileListTable fileListTable)
	{
		this.owner = fileListTable;
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry)
	{
		owner.registerColumnLabels();
		owner.registerCellStyles();
		owner.registerCellPainters();
		owner.registerDisplayConverters();
		owner.registerSortComparators();
	}
}
