/*
 * Accepts dialog input only if it parses as a decimal number, returning null when valid and a
 * localized error message otherwise.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import org.eclipse.jface.dialogs.IInputValidator;

class NumberInputValidator implements IInputValidator {
	public NumberInputValidator() {
	}

	public String isValid(String newText) {
		try {
			// Swaps the locale's decimal separator for a dot, so with a comma separator "3,5"
			// becomes "3.5" and parses.
			Double	.parseDouble(newText.replace(LIHelperPlatform.getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator() , '.'));
			return null;
		} catch (NumberFormatException e) {
			return Messages.DialogTwainCalibration_12;
		}
	}
}
