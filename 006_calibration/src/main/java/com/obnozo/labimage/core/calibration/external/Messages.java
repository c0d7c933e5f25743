/*
 * Holds translatable texts as public static String fields that Eclipse NLS fills from a properties
 * bundle when the class is initialized. BUNDLE_NAME is computed by decodeString, then the static
 * block passes it and this class to NLS.initializeMessages, which assigns each field whose name
 * matches a bundle key. Other classes read the fields directly; LIExceptionCalibration, for
 * example, uses LIExceptionCalibration_0 as its default message.
 */
package com.obnozo.labimage.core.calibration.external;

import org.eclipse.osgi.util.NLS;

/**
 * Static Messages as String<br />
 * for Translation
*
 */
public class Messages extends NLS {

	/**
	 * Its initializer must stay above the static block: static initialization runs in textual
	 * order, so the bundle name is computed before NLS reads it.
	 */
	private static final String BUNDLE_NAME = decodeString("");

	/**
	 * Private Constructor which is not used
	 */
	private Messages() {}

	/**
	 * Loads the translated Texts from the bundle
	 */
	static {
		// Runs once, at class initialization, so every field has been assigned before any other
		// class can read it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Decodes an XOR-encoded string constant.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats with period five: positions 0 and 5 use 42, positions 1 and 6 use
			// 97, position 2 uses 36, and so on.
			switch (i % 5) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 36;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 57;
					break;
			}
			// XOR with the same key undoes itself, so running this loop on its own output gives
			// back the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Each field name is its bundle key, so renaming a field without renaming the key leaves it
	 * unmatched. None of these fields has an initializer, and none may get one: it would run after
	 * the static block and overwrite the loaded text.
	 */
	public static String CalibrationProcessFirstLabImagerTr_0;
	public static String CalibrationProcessFirstLabImagerTr_5;
	public static String CalibrationProcessFirstLabImagerTr_6;
	public static String CalibrationProcessFirstLabImagerTr_7;
	public static String CalibrationProcessFirstLabImagerTr_8;
	public static String CalibrationProcessFirstLabImageTr_0;
	public static String CalibrationProcessFirstLabImageTr_1;
	public static String CalibrationProcessFirstLabImageTr_12;
	public static String CalibrationProcessFirstLabImageTr_2;
	public static String CalibrationProcessFirstLabImageTr_4;
	public static String Calibrate;
	public static String DialogCalibrationLabImagerTrInsertGrayWedge_1;
	public static String DialogCalibrationLabImagerTrInsertGrayWedge_2;
	public static String DialogCalibrationSizeData_0;
	public static String DialogCalibrationSizeData_1;
	public static String DialogCalibrationSizeData_2;
	public static String DialogCalibrationSizeData_3;
	public static String DialogCalibrationSizeData_4;
	public static String DialogCalibrationTrafficLight_0;
	public static String DialogCalibrationTrafficLight_1;
	public static String DialogCalibrationTrafficLight_2;
	public static String DialogCalibrationTrafficLight_3;
	public static String DialogCalibrationTrafficLight_4;
	public static String DialogCalibrationTrafficLight_5;
	public static String DialogCalibrationTrafficLight_6;
	public static String DialogTwainCalibration_12;
	public static String DialogTwainCalibration_13;
	public static String DialogTwainCalibration_4;
	public static String HelperCalibration_0;
	public static String HelperCalibration_1;
	public static String HelperCalibration_10;
	public static String HelperCalibration_11;
	public static String HelperCalibration_12;
	public static String HelperCalibration_13;
	public static String HelperCalibration_14;
	public static String HelperCalibration_15;
	public static String HelperCalibration_16;
	public static String HelperCalibration_17;
	public static String HelperCalibration_2;
	public static String HelperCalibration_3;
	public static String HelperCalibration_4;
	public static String HelperCalibration_5;
	public static String HelperCalibration_6;
	public static String HelperCalibration_7;
	public static String HelperCalibration_8;
	public static String HelperCalibration_9;
	public static String HelperCalibrationTwain_1;
	public static String HelperCalibrationTwain_16;
	public static String HelperCalibrationTwain_17;
	public static String HelperCalibrationTwain_18;
	public static String HelperCalibrationTwain_19;
	public static String HelperCalibrationTwain_21;
	public static String ICalibrationValidity_1;
	public static String LIExceptionCalibration_0;
	public static String PreferencePageCalibrationSize_0;
	public static String PreferencePageCalibrationSize_1;
	public static String PreferencePageCalibrationSize_2;
	public static String PreferencePageCalibrationSize_4;
	public static String PreferencePageCalibrationSize_5;
	public static String PreferencePageCalibrationTwain_0;
	public static String HelperCalibration_noContainerErrormessage;
	public static String HelperCalibration_invalidErrorTitle;
	public static String HelperCalibration_invalidErrormessage;
	public static String HelperCalibration_noCalDataErrormessage;
	public static String HelperCalibration_unsuitableImagetypeErrormessage;
	public static String HelperCalibrationScale_0;
	public static String HelperCalibrationScale_1;
	public static String HelperCalibrationScale_4;
	public static String HelperCalibrationScale_8;
	public static String HelperCalibrationScale_9;
	public static String HelperCalibrationSize_0;
	public static String HelperCalibrationSize_1;
	public static String HelperCalibrationSize_2;
	/**
	 * Keys are matched case-sensitively, so Calibrated, Calibrated_NOT and Calibration_NOT_Valid
	 * must match the bundle keys letter for letter.
	 */
	public static String Calibrated;
	public static String Calibration_message;
	public static String Calibration_completed;
	public static String Calibration_NOT_Valid;
	public static String Calibrated_NOT;
}
