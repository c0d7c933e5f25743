package com.obnozo.labimage.core.diagram.metadata.external;

import com.obnozo.labimage.core.model.datamodelProject.Area;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public interface ILIMetadataSearchFilter {
	
	/**
	 * Is the metadata search filter licensed.
	 *
	 * @return true, if is licensed
	 */
	public boolean isLicensed();
	
	/**
	 * Gets the name of the metadata search filter.
	 *
	 * @return the name
	 */
	public String getName();
	
	/**
	 * Create a new Composite for the metadata search filter.
	 *
	 * @param parent the parent of the composite
	 * @return the composite
	 */
	public Composite createComposite(Composite parent);
	
	/**
	 * Filter the search result.
	 *
	 * @param resultList the result list
	 * @return the filtered areas
	 */
	public List<Area> filterAreas(List<Area> resultList);
	
}
