package com.obnozo.labimage.core.calibration.a;

import com.obnozo.labimage.core.calibration.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

class LongValidator implements IInputValidator {

	public String isValid(String newText) {
		try {
			// check if the text is a long number
			Long.parseLong(newText);
			return null;
		} catch (NumberFormatException e) {
			return Messages.DialogTwainCalibration_12;
		}

	}

}
