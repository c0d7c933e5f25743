/*
 * Checks the verification helpers on integer and port strings: valid input gives true or a null
 * message, and invalid input gives false or a non-null error message.
 */
package com.obnozo.labimage.core.helper.external;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LIHelperVerificationTest {

	@Test
	void integerInputIsAcceptedAndOtherInputRejectedWithAMessage() {
		assertTrue(LIHelperVerification.verifyIntegerValue("2024"));
		assertFalse(LIHelperVerification.verifyIntegerValue("-"));
		assertNull(LIHelperVerification.verifyPort("8080"));
		assertNotNull(LIHelperVerification.verifyPort("80a"));
		// The validator accepts a leading minus sign but rejects "1.5", and a lone "-" fails the
		// integer check.
		assertNull(LIHelperVerification.getInputValidatorInteger().isValid("-12"));
		assertNotNull(LIHelperVerification.getInputValidatorInteger().isValid("1.5"));
	}
}
