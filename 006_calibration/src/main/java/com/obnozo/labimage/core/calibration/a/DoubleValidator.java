/*
 * Accepts text that Double.parseDouble can parse. Empty text and unparsable text each return their
 * own message, and valid text returns null.
 */
package com.obnozo.labimage.core.calibration.a;

import com.obnozo.labimage.core.calibration.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

class DoubleValidator implements IInputValidator {

	public String isValid(String newText) {
		try {
			if (newText.isEmpty())
				return Messages.DialogCalibrationSizeData_3;
			newText.replace(",", "."); //$NON-NLS-1$ //$NON-NLS-2$
			// check if the text is a double number
			Double.parseDouble(newText);
			return null;
		} catch (NumberFormatException e) {
			return Messages.HelperCalibrationScale_9;
		}

	}

}
