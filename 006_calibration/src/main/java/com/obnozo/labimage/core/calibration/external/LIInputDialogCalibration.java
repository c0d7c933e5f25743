package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.calibration.a.TwainInputDialog;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Class for showing Input-Field with Cancel and OK Button
*
 */
public class LIInputDialogCalibration extends TwainInputDialog {
	/**
	 * Creates input evaluator Dialog
	 */
	public LIInputDialogCalibration(String title, String message, IInputValidator validator) {
		super(title, message, validator);
	}

	/**
	 * Getter
	 *
	 * @return  Value of the text field
	 */
	@Override
	public String getValue() {
		return super.getValue();
	}

	/**
	 * Getter
	 *
	 * @return  Value of forceCalibration
	 */
	@Override
	public boolean isForceCalibration() {
		return super.isForceCalibration();
	}
}
