package com.obnozo.labimage.core.touch.filetable;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultRowSelectionLayerConfiguration;

/**
 * Row selection with a custom selection anchor style.
 */
class RowSelectionConfiguration extends DefaultRowSelectionLayerConfiguration
{

	/**
	 * The {@link FileListTable} instance this {@link
	 * RowSelectionConfiguration} belongs to.
	 */
	private final FileListTable owner;

	/**
	 * @param fileListTable The {@link FileListTable} instance this {@link
	 * RowSelectionConfiguration} belongs to.
	 */
	RowSelectionConfiguration(FileListTable fileListTable)
	{
		this.owner = fileListTable;
	}

	@Override
	protected void addSelectionStyleConfig()
	{
		addConfiguration(new AnchorStyleConfiguration(this));
	}
}
