package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.NatTable;

public interface ILIMetadataSearchAddon {
	
	/**
	 * Gets the text to show for the button to start the search addon.
	 *
	 * @return the button text
	 */
	public String getButtonText();
	
	/**
	 * Gets whether the addon is licensed or not.
	 *
	 * @return true, if is licensed
	 */
	public boolean isLicensed();
	
	/**
	 * Starts the addon.
	 *
	 * @param table the NatTable of the metadata search dialog.
	 * @param targets the targets of the metadata search dialog.
	 */
	public void start(NatTable table, List<Area> targets);
	
}
