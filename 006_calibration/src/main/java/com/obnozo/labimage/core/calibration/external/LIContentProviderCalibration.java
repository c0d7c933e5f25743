package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.calibration.table.CalibrationContentProvider;

/**
 * Content provider for the Calibration Table
*
 */
public class LIContentProviderCalibration extends CalibrationContentProvider {
}
