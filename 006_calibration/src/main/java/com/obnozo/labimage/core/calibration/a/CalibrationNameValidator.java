/*
 * Rejects empty text, and rejects text that exactly equals, case-sensitively, the name of any
 * given calibration. It returns null when the text is accepted, and when no calibration array was
 * given only the empty check applies.
 */
package com.obnozo.labimage.core.calibration.a;

import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;

import org.eclipse.jface.dialogs.IInputValidator;

class CalibrationNameValidator implements IInputValidator {

	private Calibration[] calibrations;

	public CalibrationNameValidator(Calibration[] imageItem) {
		calibrations = imageItem;		
	}

	public String isValid(String text) {
		// check if the name is empty
		if (text.isEmpty())
			return Messages.DialogCalibrationSizeData_2;

		// check if the name already used
		if(calibrations == null)
			return null;
		// Each element and its name must be non-null, or the comparison throws.
		for(int i=0;i<calibrations.length;i++){
			if(calibrations[i].getName().equals(text)){
				return Messages.HelperCalibrationScale_8;
			}
		}
		return null;
	}	
}
