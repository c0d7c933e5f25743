/*
 * Orders Calibration objects by handing each comparison unchanged to CalibrationDateComparator,
 * keeping its ordering and sign.
 */
package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.calibration.CalibrationDateComparator;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

public class LIDateSorter extends CalibrationDateComparator {
	@Override
	public int compare(Calibration e1, Calibration e2) {
		return super.compare(e1, e2);
	}
}
