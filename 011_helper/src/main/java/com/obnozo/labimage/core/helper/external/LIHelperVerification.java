package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.ValidatorFactory;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * This class provides static access to the validators for user input.
 */
public class LIHelperVerification extends ValidatorFactory {

	/**
	 * @return null if the text is a valid IP address, else the error message
	 */
	public static String verifyIpAddress(String text) {
		return validatePattern(text);
	}

	/**
	 * @return null if the text is a valid port number, else the error message
	 */
	public static String verifyPort(String text) {
		return validateNumber(text);
	}

	public static boolean verifyIntegerValue(String text) {
		return isDigits(text);
	}

	public static IInputValidator getInputValidatorIp() {
		return createPatternValidator();
	}

	public static IInputValidator getInputValidatorPort() {
		return createNumberValidator();
	}

	public static IInputValidator getInputValidatorInteger() {
		return createIntegerValidator();
	}
}
