/*
 * Supplies combo box choices that list calibration size names, filtered by an X unit taken from a
 * calibration message.
 */
package com.obnozo.labimage.devices.control.combovalues;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;

public class CalibrationSizeComboValues extends LIAbstractComboValuesSimple {

	public String[] getComboValues() {
		// The message constant serves as the X unit filter; the helper decides which names match.
		return LIHelperCalibrationSize.getCalibrationSizeNamesFilteredByUnitX(Messages.DialogCalibrationSizeData_4);
	}
}
