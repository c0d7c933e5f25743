/*
 * Exposes the CalibrationSizeComboValues entries unchanged, because the override only delegates to
 * the superclass.
 */
package com.obnozo.labimage.devices.control.external.ui;

import com.obnozo.labimage.devices.control.combovalues.CalibrationSizeComboValues;

public class LIComboBoxCalibrationSize extends CalibrationSizeComboValues {
	
	@Override
	public String[] getComboValues() {
		return super.getComboValues();
	}
}
