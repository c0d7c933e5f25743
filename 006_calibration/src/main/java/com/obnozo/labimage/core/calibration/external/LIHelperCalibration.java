/*
 * Static facade over HelperCalibration: most public methods pass their arguments unchanged to one
 * HelperCalibration method and return its result. They cover residual and fit statistics, validity
 * checks, loading and saving through a Hibernate Session, XML file import and export, applying a
 * calibration to an ImageJ image, and parsing data held in a StringBuffer. The string constants
 * are built once at class load by decodeString. createCalibrationDevice is the only method with
 * logic of its own: it counts created devices while countingEnabled is set.
 */
package com.obnozo.labimage.core.calibration.external;

import com.obnozo.labimage.core.calibration.helper.HelperCalibration;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.io.File;

import org.hibernate.Session;
import org.jfree.data.xy.XYSeries;

public class LIHelperCalibration extends HelperCalibration {
	/**
	 * Each constant is built during static initialization by passing a literal through
	 * decodeString; being final, the result is fixed for the life of the class.
	 */
	public final static String UNIT_OD = decodeString("");
	public final static String CALIBRATION_OD = decodeString("");
	public final static String FILE_EXTENSION_LRCAL = decodeString("");
	public final static String CALIBRATION_DARK_FRAME = decodeString("");
	public final static String CALIBRATION_ADDITIONAL_DATA = decodeString("");
	public final static String DATA_KEY = decodeString("");
	public final static String UNIT_GRAY_VALUE = decodeString("");
	public final static String CALIBRATION_FLAT_FRAME = decodeString("");

	/**
	 * Decodes an XOR-encoded string constant.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats with period five: positions 0, 5 and 10 use 117, positions 1 and 6
			// use 33, position 2 uses 50, and so on.
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 55;
					break;
			}
			// XOR with the same key undoes itself, so running this loop on its own output gives
			// back the input; the cast narrows the int result back to char.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern() returns the pooled instance, so equal decoded strings are the same object.
		return new String(chars).intern();
	}

	public static double[] getResiduals(Calibration calibration){
		return HelperCalibration.getResiduals2(calibration);
	}
	public static double getResidualMax(Calibration calibration){
		return HelperCalibration.getMaxResidual(calibration);
	}
	public static double getResidualMean(Calibration calibration){
		return HelperCalibration.getMeanResidual(calibration);
	}
	public static double[] separatedArrayValues(Object[] values, int index, int length){
		return HelperCalibration.separateValues(values, index, length);
	}
	/**
	 * Unlike isCalibrationValid, this takes a moment as a long and passes it to isValidAt as
	 * given.
	 */
	public static boolean wasCalibrationValid(CalibrationDevice device, long time) {
		return HelperCalibration.isValidAt(device, time);
	}
	public static boolean isCalibrationValid(CalibrationDevice device) {
		return HelperCalibration.isValid(device);
	}
	public static String getCalibrationValidityExpirationDate(CalibrationDevice device) {
		return HelperCalibration.formatExpiryDate(device);
	}
	/**
	 * Returns Object rather than String, holding whatever getValidityText yields, so callers must
	 * cast or call toString.
	 */
	public static Object getCalibrationValidityExpiration(CalibrationDevice device) {
		return HelperCalibration.getValidityText(device);
	}
	public static CalibrationDevice createCalibrationDevice(double[] data1, double[] data2, Function function, String unit,
			Roi[] roi, byte[]... additionalData){
		// The flag is read once, before delegating, so the count follows its value at entry; if
		// createCalibrationDevice2 throws, nothing is counted.
		boolean debug = countingEnabled;
		CalibrationDevice result = HelperCalibration.createCalibrationDevice2(data1, data2, function, unit, roi, additionalData);
		if(debug)  {
			objectCount++;
		}
		return result;
	}
	public static double calculateError(Calibration calibration){
		return HelperCalibration.getRelativeError(calibration);
	}
	public static void updateCoefficients(Calibration calibration){
		HelperCalibration.applyFitCoefficients(calibration);
	}
	public static double calculateRSquared(Calibration calibration){
		return HelperCalibration.getRSquared(calibration);
	}
	public static double[] getCalibrationMinMaxValues(Calibration calibration){
		return HelperCalibration.getValueRange(calibration);
	}
	public static boolean setCalibrationToImagePlus(Calibration calibration, ImagePlus imagePlus){
		return HelperCalibration.applyCalibration(calibration, imagePlus);
	}
	/**
	 * Off by default; while true, each createCalibrationDevice call that returns normally adds one
	 * to objectCount. As a public static it is shared by every caller.
	 */
	public static boolean countingEnabled = false;
	public static Calibration getCalibration(Session session, String calibName){
		return HelperCalibration.loadCalibration(session, calibName);
	}
	public static LIGlpObject createLIGlpObject(Calibration calib, String localeLanguage, String localeCountry,
			int[] decimalPlaces){
		return HelperCalibration.createGlpObject(calib, localeLanguage, localeCountry, decimalPlaces);
	}
	/**
	 * Success is reported only through the boolean returned by saveCalibration2.
	 */
	public static boolean saveCalibration(Calibration calibration, Session session){
		return HelperCalibration.saveCalibration2(calibration, session);
	}
	public static XYSeries makeXYSeries(Calibration calibration, String name){
		return HelperCalibration.toXYSeries(calibration, name);
	}
	public static double[] getGrayValues(ImagePlus imagePlus, Roi[] rois){
		return HelperCalibration.measureRoiMeans(imagePlus, rois);
	}
	/**
	 * The value comes from HelperCalibration.getTitle.
	 */
	public static String getCalibrationValidityUnit() {
		return HelperCalibration.getTitle();
	}
	/**
	 * The value comes from HelperCalibration.getDefaultFileName.
	 */
	public static String getCalibrationValidityDefaultValue() {
		return HelperCalibration.getDefaultFileName();
	}
	public static CalibrationContainer getCalibrationContainer(Session session) {
		return HelperCalibration.getCalibrationContainer2(session);
	}
	public static Calibration readCalibrationFromFile(String path){
		return HelperCalibration.importFromXml(path);
	}
	/**
	 * The result is the boolean from exportToXml; readCalibrationFromFile is its counterpart and
	 * reads through importFromXml.
	 */
	public static boolean writeCalibrationToFile(Calibration calibration, File file){
		return HelperCalibration.exportToXml(calibration, file);
	}
	public static String createCalibrationValuesAsStringForGLP(Calibration calibration, int[] decimalPlaces){
		return HelperCalibration.formatValues(calibration, decimalPlaces);
	}
	public static String checkAccessDeviceCalibrationDirectory(String path){
		return HelperCalibration.validateDevicePath(path);
	}
	public static void applyCalibrationToImage(ImagePlus imagePlus, Calibration calibration){
		HelperCalibration.applyCalibrationToPixels(imagePlus, calibration);
	}
	public static String getCalibrationTypeName(Calibration calibration){
		return HelperCalibration.getTypeName(calibration);
	}
	/**
	 * Hands the session, device and calibration unchanged to assignDeviceCalibration and returns
	 * nothing, so failures can only surface from that call.
	 */
	public static void persistCalibration(Session session, DeviceInstance device, CalibrationDevice calibration){
		HelperCalibration.assignDeviceCalibration(session, device, calibration);
	}
	public static Roi[] getRoisFromStringBuffer(StringBuffer stringBuffer){
		return HelperCalibration.parseRois(stringBuffer);
	}
	public static double[] getGrayValuesFromStringBuffer(StringBuffer stringBuffer, ImageProcessor ip){
		return HelperCalibration.parseColorValues(stringBuffer, ip);
	}
	/**
	 * Same parse as the two-argument overload, but null is passed as the ImageProcessor.
	 */
	public static double[] getGrayValuesFromStringBuffer(StringBuffer stringBuffer){
		return HelperCalibration.parseColorValues(stringBuffer, null);
	}
	public static void openDialogCalibrationTrafficLight(Calibration calibration, float LRCalX, float LRCalY){
		HelperCalibration.openEditor(calibration, LRCalX, LRCalY);
	}
	/**
	 * Returns the String from chooseImageFile.
	 */
	public static String openDialogCalibrationLrcal(){
		return HelperCalibration.chooseImageFile();
	}
	public static StringBuffer readStringBufferFromOriginal(String filePath){
		return HelperCalibration.readFileToBuffer(filePath);
	}
	/**
	 * isLastParameter goes unchanged to parseFunction along with the buffer.
	 */
	public static Function readFunction(StringBuffer buffer, boolean isLastParameter){
		return HelperCalibration.parseFunction(buffer, isLastParameter);
	}
	public static String getCalibrationMediaInformation(StringBuffer stringBuffer){
		return HelperCalibration.extractValueLines(stringBuffer);
	}
}
