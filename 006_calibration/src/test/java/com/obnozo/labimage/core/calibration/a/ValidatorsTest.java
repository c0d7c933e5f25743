/*
 * Checks the validators used by the size calibration dialog. In these checks, null from isValid
 * means the input is accepted and any non-null message means it is refused.
 */
package com.obnozo.labimage.core.calibration.a;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

	/** The size calibration dialog takes a number of pixels and a name that is not taken yet. */
	@Test
	void sizeCalibrationInputIsANumberAndANewName() {
		DoubleValidator number = new DoubleValidator();
		assertNull(number.isValid("12.5"));
		// Both the empty string and a non-number are refused.
		assertNotNull(number.isValid(""));
		assertNotNull(number.isValid("abc"));

		Calibration existing = DatamodelCalibrationFactory.eINSTANCE.createCalibration();
		existing.setName("microscope");
		// The name validator is given the calibrations that already exist. An existing name such
		// as "microscope" is refused, as is an empty name, while a new name passes.
		CalibrationNameValidator name = new CalibrationNameValidator(new Calibration[] {existing});
		assertNull(name.isValid("scanner"));
		assertNotNull(name.isValid("microscope"));
		assertNotNull(name.isValid(""));
	}
}
