package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import ij.ImagePlus;

/**
 *
 * Creates a Calibration from input Data
*
 */
public interface ILICalibrationProvider {
	/**
	 * Create a Calibration for an {@link ImagePlus} with the given Data
	 *
	 * @param data	Input Data for the Calibration
	 * @param image	The corresponding {@link ImagePlus}
	 *
	 * @return {@link Calibration}
	 *
	 */
	public Calibration createCalibrationFromData(String data, ImagePlus image);
}
