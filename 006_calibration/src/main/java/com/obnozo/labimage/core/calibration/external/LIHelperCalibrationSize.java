package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.calibration.helper.CalibrationHelper;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import org.eclipse.jface.viewers.ISelection;

/**
 *
 * Helper class for size calibration
*
 */
public class LIHelperCalibrationSize extends CalibrationHelper {

	public static final String CALIBRATION_SIZE = decodeString("");

	/**
	 * Decodes an XOR-encoded string constant.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a size calibration and adds it to the database.
	 */
	public static Calibration createCalibrationSizeAndAddToDB(double scale, int width, int height, boolean forceScale){
		return CalibrationHelper.showCalibrationDialog(scale, width, height, forceScale);
	}

	/**
	 * Gets all Names of size Calibrations
	 *
	 * @return All Calibration Names
	 */
	public static String[] getCalibrationSizeNames(){
		return CalibrationHelper.getCalibrationNames();
	}

	public static double getCalibrationSizeScaleValueFromDb(String calibName){
		return CalibrationHelper.getScaleByName(calibName);
	}

	public static String[] getCalibrationSizeNamesFilteredByUnitX(String unitX){
		return CalibrationHelper.getCalibrationNamesByUnit(unitX);
	}

	/**
	 * Get Calibration By name from stored CalibrationSizes
	 */
	public static Calibration getCalibrationSizeObjectByNameFromDb(String calibName){
		return CalibrationHelper.getCalibrationByName(calibName);
	}

	/**
	 * Copies the Calibration with the given name<br />
	 *
	 * @param calibName	Name of desired Calibration
	 * @return Calibration
	 *
	 */
	public static Calibration copyCalibrationSizeObjectByName(String calibName){
		return CalibrationHelper.copyCalibrationByName(calibName);
	}

	public static Calibration getCalibrationSizeFromExtendedImage(ExtendedImage extendedImage){
		return CalibrationHelper.getCalibrationForImage(extendedImage);
	}

	public static double getCalibrationSizeScaleValueFromExtendedImage(ExtendedImage extendedImage){
		return CalibrationHelper.getScaleForImage(extendedImage);
	}

	public static String getCalibrationSizeUnitYFromExtendedImage(ExtendedImage extendedImage){
		return CalibrationHelper.getUnitForImage(extendedImage);
	}

	public static String getCalibrationResolution(Calibration calib){
		return CalibrationHelper.getCalibrationKey(calib);
	}

	/**
	 * Gets all the size Calibrations from Database with own Session
	 */
	public static Calibration[] getCalibrationsSizeWithOwnSession(){
		return CalibrationHelper.loadAllCalibrations();
	}

	/**
	 * Removes the selected size Calibrations
	 *
	 * @param selection Calibration Objects to Delete
	 */
	public static void removeCalibrationSize(ISelection selection){
		CalibrationHelper.deleteCalibration(selection);
	}
}
