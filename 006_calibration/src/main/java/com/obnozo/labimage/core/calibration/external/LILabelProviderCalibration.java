package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.calibration.table.CalibrationLabelProvider;

public class LILabelProviderCalibration extends CalibrationLabelProvider {
	/**
	 * Constructor
	 *
	 * @param sumDecPlaces Number of Decimal Places
	 */
	public LILabelProviderCalibration(int[] sumDecPlaces) {
		super(sumDecPlaces);
	}
	/**
	 * Gets Text for Table-Column
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		return super.getColumnText(element, columnIndex);
	}
}
