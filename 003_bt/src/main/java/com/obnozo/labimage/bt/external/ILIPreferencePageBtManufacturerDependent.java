package com.obnozo.labimage.bt.external;

/**
 * Interface for manufacturer dependent preference pages.
 */
public interface ILIPreferencePageBtManufacturerDependent {
	
	public String getManufacturerId();

}
