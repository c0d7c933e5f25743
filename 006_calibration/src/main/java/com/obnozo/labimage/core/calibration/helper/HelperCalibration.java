package com.obnozo.labimage.core.calibration.helper;

import com.obnozo.labimage.core.calibration.a.TrafficLightDialog;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.configurator.LICalibrationPersistenceConfiguration;
import com.obnozo.labimage.core.db.external.configurator.LIDbCalibrationDBConfiguratorManager;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIHelperDatabase;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.measure.CurveFitter;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;
import org.jfree.data.xy.XYSeries;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class HelperCalibration.
 */
public class HelperCalibration {

	/** The Constant xyzToRgbMatrix. */
	private final static double[][] xyzToRgbMatrix = {{3.2406,-1.5372,-0.4986},
													  {-0.9689,1.8758,0.0415},
													  {0.0557,-0.2040,1.0570}};

	/** The Constant filterName. */
	protected static final String filterName = decode("");

	/** The Constant typeDefault. */
	protected static final String typeDefault = decode("");

	/** The Constant settingsTagName. */
	protected static final String settingsTagName = decode("");

	/** The Constant tagCalibrationValue. */
	protected static final String tagCalibrationValue = decode("");

	/** The Constant tagCalibrationNode. */
	protected static final String tagCalibrationNode = decode("");

	/** The Constant settingKey. */
	protected static final String settingKey = decode("");

	/** The Constant tagRoi. */
	protected static final String tagRoi = decode("");

	/** The Constant tagRgbValue. */
	protected static final String tagRgbValue = decode("");

	/** The Constant logger. */
	private static LILog logger = new LILog(HelperCalibration.class);

	/** The Constant attrValueY. */
	private static final String attrValueY = decode("");

	/** The Constant attrValueX. */
	private static final String attrValueX = decode("");

	/** The Constant attrFunctionId. */
	private static final String attrFunctionId = decode("");

	/** The Constant attrMeasurementX. */
	private static final String attrMeasurementX = decode("");

	/** The Constant attrMeasurementY. */
	private static final String attrMeasurementY = decode("");

	/** The Constant attrLegacyValueX. */
	private static final String attrLegacyValueX = decode("");
	
	/** The object count. */
	public static int objectCount = 0;

	/** The decoded string constants. */
	private static final String[] decodedStrings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	protected static void applyFitCoefficients(Calibration cal) {

		//Fit the curve
		CurveFitter fitter = HelperCalibration.fitCurve(cal);

		//empty the current list with coefficients
		cal.getFunction().getCoefficients().clear();

		//If there is no fitter, apply the original values as coefficients.

		if (fitter != null){
			//Create a new list of coefficients out of the coefficients in the fitter
			for (int i = 0; i < fitter.getNumParams(); i++){
				cal.getFunction().getCoefficients().add(fitter.getParams()[i]);
			}
		} else {
			cal.getFunction().getCoefficients().addAll(cal.getValues());

		}
	}

	/**
	 * Returns all the residuals for the given calibration. If the residuals can't be calculated, an empty
	 * array is returned.
	 *
	 * @param cal the cal
	 * @return the residuals2
	 */
	protected static double[] getResiduals2(Calibration cal){

		double[] residuals = new double[0];

		CurveFitter fitter = HelperCalibration.fitCurve(cal);

		//If the curve fitting was successful, return the residuals
		if (fitter != null){
			residuals =  fitter.getResiduals();
		}

		return residuals;

	}

	/**
	 * Gets the max residual.
	 *
	 * @param cal the cal
	 * @return the max residual
	 */
	protected static double getMaxResidual(Calibration cal){

		double[] residuals = getResiduals2(cal);
		double maxRes = 0;
		int maxIndex = 0;

		for (int i = 0; i < residuals.length; i++){
			if (Math.abs(residuals[i]) > maxRes){
				maxRes = Math.abs(residuals[i]);
				maxIndex = i;
			}
		}

		if (residuals.length > 0){
			return residuals[maxIndex];
		} else {
			return 0d;
		}

	}

	/**
	 * Gets the mean residual. Only absolute value of residual is taken into account.
	 *
	 * @param cal the cal
	 * @return the mean residual
	 */
	protected static double getMeanResidual(Calibration cal){

		double[] residuals = getResiduals2(cal);
		double meanRes = 0;

		for (int i = 0; i < residuals.length; i++){
			meanRes += Math.abs(residuals[i]);
		}

		//Only return a real mean if the array  was not empty (prevent NaN!!)
		if (residuals.length > 0){
			return meanRes / residuals.length;
		} else {
			return 0d;
		}
	}


	/**
	 * Fit the curve using the values in the calibration. Returns null if there is no function, the values
	 * are not valid or the function id is 22.
	 *
	 * @param cal the cal
	 * @return the curve fitter
	 */
	protected static CurveFitter fitCurve(Calibration cal){
		CurveFitter fitter = null;

		if (cal.getFunction() != null){

			//Get the function
			IFunction fun = LIHelperFunction.getFunction(cal.getFunction());

			//If the function is null, do nothing
			if (fun != null) {
				//Split the values by X and Y
				double[] xValues = separateValues(cal.getValues().toArray(), 2, 0);
				double[] yValues = separateValues(cal.getValues().toArray(), 2, 1);

				//Make sure all the values are present and are valid
				if (xValues.length == yValues.length && xValues.length > 0 && fun.getImageJFunctionId() != 22){

					//Fit the curve
					fitter = new CurveFitter(xValues, yValues);
					fitter.doFit(fun.getImageJFunctionId());
				}
			}
		}
		return fitter;
	}

	/**
	 * Return the relative error in the calibration.
	 *
	 * @param cal the cal
	 * @return the relative error
	 */
	protected static double getRelativeError(Calibration cal){

		double totalError = 0;
		double total = 0;

		for (int i = 0; i < cal.getValues().size(); i+=2){
			double functionValue = (Double) cal.getValues().get(i);
			double measuredValue = (Double) cal.getValues().get(i+1);

			total += measuredValue;
			totalError += Math.abs(measuredValue-functionValue);
		}
		return  totalError / total;
	}

	/**
	 * Return the RSquared for this curve fit. If no fitter could be created, 1 is returned.
	 *
	 * @param cal the cal
	 * @return the r squared
	 */
	protected static double getRSquared(Calibration cal){
		//Fit the curve
		CurveFitter fitter = HelperCalibration.fitCurve(cal);

		if (fitter != null){
			return fitter.getRSquared();
		} else {
			return 1;
		}
	}


	/**
	 * Creates a new calibration device. The calibration device gets the values and their coordinates from the calibration
	 * method. The provided function will be assigned to the calibration device. Image bytes can be provided
	 * which will be stored in the calibration device.
	 *
	 * @param xValues the x values
	 * @param yValues the y values
	 * @param function the function
	 * @param name the name
	 * @param roiCoordinates the roi coordinates
	 * @param images the images
	 * @return the calibration device
	 */
	protected static CalibrationDevice  createCalibrationDevice2(double[] xValues, double[] yValues, Function function, String name, Roi[] roiCoordinates, byte[]... images){

		//Create the new calibration device
		CalibrationDevice device = DatamodelCalibrationFactory.eINSTANCE.createCalibrationDevice();

		//Generate an ID
		device.setId("" + System.currentTimeMillis() + "" + Math.abs(new Random().nextLong()));

		//Set the user
		device.setUser(LIHelperUadm.getUser());


		//Set the creation time
		device.setDate(new Date());

		//Add the name as a setting
		if (name != null && !name.isEmpty()){
			SettingValueStringLarge sv = DatamodelBasicsFactory.eINSTANCE.createSettingValueStringLarge();
			sv.setValueStringLarge(name);
			Setting s = DatamodelBasicsFactory.eINSTANCE.createSetting();
			s.setKey(settingKey);
			s.setValue(sv);
			device.getSettings().add(s);
		}

		//Add the values to the values list, y and x subsequently.
		if (xValues != null && yValues != null && xValues.length == yValues.length){
			for (int i = 0; i < xValues.length; i++){
				device.getValues().add(yValues[i]);
				device.getValues().add(xValues[i]);
			}
		}

		//Add the ROIs to the value coordinates
		if (roiCoordinates != null){
			for (Roi roi : roiCoordinates){
				device.getValueCoordinates().add(Integer.valueOf(roi.getBounds().x).doubleValue());
				device.getValueCoordinates().add(Integer.valueOf(roi.getBounds().y).doubleValue());
				device.getValueCoordinates().add(Integer.valueOf(roi.getBounds().width).doubleValue());
				device.getValueCoordinates().add(Integer.valueOf(roi.getBounds().height).doubleValue());
			}
		}

		try{
			//If a function is provided, assign it to the device.
			if (function != null){
				device.setFunction(function);
			}

			//Add the images to the device
			if (images != null){
				for (byte[] image : images){

					Img irsc = DatamodelBasicsFactory.eINSTANCE
					.createImg();
					irsc.setBytes(image);
					device.getImages().add(irsc);
				}
			}
		} catch (Exception ex){
			//Do nothing if something went wrong when adding the image to the device
		}

		return device;
	}

	/**
	 * Checks if is valid.
	 *
	 * @param device the device
	 * @param time the time
	 * @return true, if is valid at
	 */
	protected static boolean isValidAt(CalibrationDevice device, long time){

		if (device == null){
			return false;
		} else {
			if (device.getDate().getTime() + (device.getValidityPeriod() * 86400000L) > time){
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Checks if is valid.
	 *
	 * @param device the device
	 * @return true, if is valid
	 */
	protected static boolean isValid(CalibrationDevice device){

		if (device == null){
			return false;
		} else {
			if (device.getDate().getTime() + (device.getValidityPeriod() * 86400000L) > System.currentTimeMillis()){
				return true;
			} else {
				return false;
			}
		}
	}


	/**
	 * Format expiry date.
	 *
	 * @param device the device
	 * @return the string
	 */
	protected static String formatExpiryDate(CalibrationDevice device){
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
		return sdf.format(new Date(device.getDate().getTime() + (device.getValidityPeriod() * 86400000L)));
	}

	protected static Object getValidityText(CalibrationDevice device) {
		if (isValid(device)){
			return formatExpiryDate(device);
		} else {
			return Messages.ICalibrationValidity_1;
		}
	}


	/**
	 * If the supplied ImageJ image type is supported, this method adds the calibration to the image
	 * and returns true. Otherwise, returns false.
	 *
	 * @param calibration the calibration
	 * @param ip the ip
	 * @return true, if successful
	 */
	protected static boolean applyCalibration(Calibration calibration, ImagePlus ip){

		//Check whether the image is GRAY8 or GRAY 16, if not return false
		if (ip.getType() != ImagePlus.GRAY16 && ip.getType() != ImagePlus.GRAY8){
			showError(Messages.HelperCalibration_unsuitableImagetypeErrormessage);
			return false;
		}

		//Create a new calibration for the image
		ij.measure.Calibration calib = new ij.measure.Calibration(ip);

		//Apply the function that is in calibration, but only if ther is an existing function (it is possible no values
		//are set and there is no function either)
		if (calibration.getFunction() != null){
			IFunction fun = LIHelperFunction.getFunction(calibration.getFunction());

			//For function id 22 the function is tabulated into the calibration table
			if (22 == fun.getImageJFunctionId()){
				float[] cTable = tabulateFunction(fun, ip.getBitDepth());
				calib.setCTable(cTable, calib.getYUnit());
			} else{
				double[] coef = new double[calibration.getFunction().getCoefficients().size()];

				//Apply the calibration
				for (int i = 0; i < coef.length; i++){
					coef[i] = calibration.getFunction().getCoefficients().get(i);
				}

				calib.setFunction(fun.getImageJFunctionId(), coef, calibration.getUnitY());
			}
		}

		calib.setUnit(calibration.getUnitX());
		calib.setValueUnit(calibration.getUnitY());
		ip.setCalibration(calib);

		//For 16 bit images with function id 7, replace the zero entry of the calibration table
		//by the entry at index 1.
		if (ip.getProcessor() instanceof ShortProcessor &&
				calib.getFunction() == 7 &&
				ip.getCalibration().getCTable() != null &&
				ip.getCalibration().getCTable().length > 1){
			ip.getCalibration().getCTable()[0] = ip.getCalibration().getCTable()[1];
		}

		return true;
	}

	/**
	 * Applies the calibration to all the pixels in the image.
	 *
	 * @param img the img
	 * @param cal the cal
	 */
	protected static void applyCalibrationToPixels(ImagePlus img, Calibration cal){

		applyCalibration(cal, img);

		for (int x = 0; x < img.getWidth(); x++){
			for (int y = 0; y < img.getHeight(); y++){
				img.getProcessor().putPixelValue(x, y, img.getProcessor().getPixelValue(x, y));
			}
		}
	}

	/**
	 * Fills the cTable with the function values.
	 *
	 * @param fun the fun
	 * @param bitDepth the bit depth
	 * @return the float[]
	 */
	private static float[] tabulateFunction(IFunction fun, int bitDepth){

		float[] cTable = new float[(int) Math.pow(2, bitDepth)];

		//Fill the cTable with the function values.
		for (int i = 0; i<cTable.length; i++){
			cTable[i] = (float)fun.getFunctionValue(i);
		}

		return cTable;
	}

	/**
	 * Creates a new glp object.
	 *
	 * @param cali the calibration
	 * @param leftLabel the left label
	 * @param unitUsedInGlp the unit used in glp
	 * @param formatters an int[] that selects the formats used for the values
	 * @return the LI glp object
	 */
	protected static LIGlpObject createGlpObject(Calibration cali, String leftLabel, String unitUsedInGlp, int[] formatters){

		//Format the values
		String valueString = formatValues(cali, formatters);

		//Get the necessary information to store
		String functionName = new String();
		String functionData = new String();

		if (cali.getFunction() != null){
			functionName = LIHelperFunction.getFunction(cali.getFunction()).getName();
			functionData = LIHelperFunction.getFunction(cali.getFunction()).getFormula(null);
		}

		//Get the separator string
		String separator = decodedStrings[24];

		//Create the string for the GLP text-field text:
		//function, measurement X, measurement Y and values
		StringBuffer glpText = new StringBuffer();
		glpText
			.append(NLS.bind(Messages.HelperCalibration_3, new String[]{functionName, functionData}))
			.append("")
			.append(separator);
		glpText
			.append(com.obnozo.labimage.core.helper.external.Messages.Measurement_X)
			.append(" ")
			.append(cali.getMeasurementX() == null ? com.obnozo.labimage.core.helper.external.Messages.NOT_AVAILABLE_SHORT : cali.getMeasurementX())
			.append("")
			.append(separator);
		glpText
			.append(com.obnozo.labimage.core.helper.external.Messages.Measurement_Y)
			.append(" ")
			.append(cali.getMeasurementY() == null ? com.obnozo.labimage.core.helper.external.Messages.NOT_AVAILABLE_SHORT  : cali.getMeasurementY())
			.append("")
			.append(separator);
		glpText
			.append(Messages.HelperCalibration_1)
			.append(" ")
			.append(valueString);

		//We need a temp string because we have to trim it
		String tempString = new String();

		//Trim the text at the last occurrence of the marker
		if (glpText.lastIndexOf("") > 0){
			tempString = glpText.substring(0, glpText.lastIndexOf(""));
		}

		//Return the new GLP object
		LIGlpObject glpObject = new LIGlpObject(19, decodedStrings[23], leftLabel, unitUsedInGlp, new String[]{tempString}, LILog.getProjectId(), LILog.getSchemaId());
		return glpObject;


	}

	/**
	 * Convert the Calibration to a XY series.
	 *
	 * @param cali the cali
	 * @param name the name
	 * @return the x y series
	 */
	protected static XYSeries toXYSeries( Calibration cali, String name){


		double[] xValues = new double[0];
		double[] yValues = new double[0];

		XYSeries series = new XYSeries(name);
		EList<Double> values = cali.getValues();
		if (values != null && values.size() % 2 == 0){
			//Set the x and y values
			xValues = separateValues(cali.getValues().toArray(), 2, 0);
			yValues = separateValues(cali.getValues().toArray(), 2, 1);

			for (int i = 0; i < xValues.length; i++){
				series.add(xValues[i], yValues[i]);
			}

		}

		return series;
	}

	/**
	 * Separate values into seperate arrays.
	 *
	 * @param array the array
	 * @param nrSeries the nr series
	 * @param offset the offset
	 * @return the double[]
	 */
	protected static double[] separateValues(Object[] array, int nrSeries, int offset){

		double[] series = new double[array.length / nrSeries];

		//Check if the values are valid
		if (array != null && array.length % nrSeries == 0 && nrSeries > offset){
			//Extract the desired series from the values array
			for (int seriesPos = 0; seriesPos < array.length; seriesPos += nrSeries){
				series[seriesPos / nrSeries] = (Double) array[offset + seriesPos];
			}
		}

		return series;
	}

	/**
	 * Takes a single stack image and array of roiCoordinates as input. It then measures the average pixel intensity in each
	 * roi. The result is returned as a double array.
	 *
	 * @param image the image
	 * @param roiCoordinates the roi coordinates
	 * @return the double[]
	 */
	protected static double[] measureRoiMeans(ImagePlus image, Roi[] roiCoordinates){

		//Create a measured values array.
		double[] values = new double[roiCoordinates.length];

		//Get an image processor for the image
		ImageProcessor ip = image.getProcessor();

		for (int i = 0; i < roiCoordinates.length; i++){
			ip.setRoi(roiCoordinates[i]);
			values[i] = Double.valueOf(ip.crop().getStatistics().mean).intValue();
		}

		return values;
	}


	/**
	 * Returns the function values of the calibration function at the lowest and highest x value.
	 *
	 * @param cali the cali
	 * @return the value range
	 */
	protected static double[] getValueRange(Calibration cali){
		double min = 0;
		double max = 0;

		double[] xVal = LIHelperCalibration.separatedArrayValues(cali.getValues().toArray(), 2, 0);
		double[] coef = new double[cali.getFunction().getCoefficients().size()];

		if (xVal != null && xVal.length >= 2){

			//Copy the coefficients to an array
			for (int i = 0; i < coef.length; i++){
				coef[i] = cali.getFunction().getCoefficients().get(i);
			}

			//Sort the x axis
			Arrays.sort(xVal);


			//For function id 22 the coefficients are value pairs; take the values paired with the extremes.
			if (22 == LIHelperFunction.getFunction(cali.getFunction()).getImageJFunctionId()){
				for (int i = 0; i < coef.length; i += 2){
					//Get the lowest value
					if (coef[i] == xVal[0]){
						min = coef[i+1];
					}

					//Get the highest value
					else if (coef[i] == xVal[xVal.length -1]){
						max = coef[i+1];
					}
				}
			} else {
				//Get the functionValue at the lowest pixel value and highest pixel value
				min = CurveFitter.f(LIHelperFunction.getFunction(cali.getFunction()).getImageJFunctionId(), coef, xVal[0]);
				max = CurveFitter.f(LIHelperFunction.getFunction(cali.getFunction()).getImageJFunctionId(), coef, xVal[xVal.length -1]);
			}

			//maka sure we have at least something
			if (min == 0){
				min = LIHelperFunction.getFunction(cali.getFunction()).getFunctionValue(xVal[0]);
			}

			//make sure we have at least something
			if (max == 0){
				max = LIHelperFunction.getFunction(cali.getFunction()).getFunctionValue(xVal[xVal.length -1]);
			}

		}

		return new double[]{min, max};
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	protected static String getTitle(){
		return Messages.HelperCalibration_0;
	}

	/**
	 * Gets the default file name.
	 *
	 * @return the default file name
	 */
	protected static String getDefaultFileName(){
		return decodedStrings[32];
	}

	/**
	 * Save calibration2.
	 *
	 * @param calibration the calibration
	 * @param session the session
	 * @return true, if successful
	 */
	protected static boolean saveCalibration2(Calibration calibration, Session session) {
		try {
			if (calibration != null) {

				CalibrationContainer container = getCalibrationContainer2(session);

				if (container == null) {
					container = createCalibrationContainer(session);
				}
				container.getCalibrations().add(calibration);
				LIAbstractPersistenceUtility.save(session, container);
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Gets the calibration container, creating one if none is found.
	 *
	 * @param session the session
	 * @return the calibration container2
	 */
	protected static CalibrationContainer getCalibrationContainer2(Session session){
		List<?> calibrationContainers = LIAbstractPersistenceUtility.getRows(session, decodedStrings[14], null, new String[0], new Object[0]);

		if (calibrationContainers != null && calibrationContainers.size() == 1 && calibrationContainers.get(0) instanceof CalibrationContainer){

			return (CalibrationContainer) calibrationContainers.get(0);
		}

		//If we reach this point, no container has been found. We return a newly created one from scratch.
		return createCalibrationContainer(session);
	}

	/**
	 * Load calibration.
	 *
	 * @param session the session
	 * @param calibrationID the calibration id
	 * @return the calibration
	 */
	protected static Calibration loadCalibration(Session session, String calibrationID){
		List<?> calibrations = LIAbstractPersistenceUtility.getRows(session, decodedStrings[27], decodedStrings[39], new String[]{decodedStrings[38]}, new Object[]{calibrationID});

		if (calibrations != null && calibrations.size() == 1 && calibrations.get(0) instanceof Calibration){

			return (Calibration) calibrations.get(0);

		} else {
			return null;
		}
	}

	/**
	 * Load calibrations.
	 *
	 * @param session the session
	 * @param calibrationIds the calibration ids
	 * @return the calibration[]
	 */
	protected static Calibration[] loadCalibrations(Session session, String calibrationIds){
		List<?> calibrations = LIAbstractPersistenceUtility.getRows(session, decodedStrings[27], decodedStrings[25], new String[]{decodedStrings[26]}, new Object[]{calibrationIds});

		if (calibrations != null && calibrations.size() > 0 && calibrations.get(0) instanceof Calibration){

			return (Calibration[])calibrations.toArray(new Calibration[0]);

		} else {
			return null;
		}
	}

	/**
	 * Creates an new calibration container in the database.
	 *
	 * @param session the session
	 * @return the calibration container
	 */
	protected static CalibrationContainer createCalibrationContainer(Session session){
		//The container does not exist, we must create one from scratch.
		CalibrationContainer container = DatamodelCalibrationFactory.eINSTANCE.createCalibrationContainer();

		//Save the container
		LIAbstractPersistenceUtility.save(session, container);

		return container;
	}

	/**
	 * Export the legacy XML format of the calibration to the file path. Returns true if the export was succesfull,
	 * and false when it was not.
	 *
	 * @param cal the cal
	 * @param destination the destination
	 * @return true, if successful
	 */
	protected static boolean exportToXml(Calibration cal, File destination){

		try {
			FileWriter writer = new FileWriter(destination);

			// Create instance of DocumentBuilderFactory

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Get the DocumentBuilder
			DocumentBuilder parser = factory.newDocumentBuilder();
			// Create blank DOM Document
			Document doc = parser.getDOMImplementation().createDocument(decodedStrings[12],
					decodedStrings[4], null);

			//Write the XML, first get the document root
			Element root = doc.getDocumentElement();
			root.setAttribute(decodedStrings[3], decodedStrings[10]);

			if (cal != null) {
				//Create the node which contains the calibration
				Element calibrationNode = doc.createElementNS(new String(), decodedStrings[8]);

				calibrationNode.setAttribute(attrFunctionId, new String() + cal.getFunction().getId());
				calibrationNode.setAttribute(attrMeasurementX, cal.getMeasurementX());
				calibrationNode.setAttribute(attrMeasurementY, cal.getMeasurementY());

				//Add the node to the document
				root.appendChild(calibrationNode);

				Element fitterNode = null;
				Element coefficient = null;
				Element calibrationValue = null;

				//Write the coefficients
				for (int i = 0; i < cal.getFunction().getCoefficients().size(); i++){
					coefficient = doc.createElementNS(decodedStrings[7], decodedStrings[1]);
					coefficient.appendChild(doc.createTextNode(cal.getFunction().getCoefficients().get(i).toString()));
					calibrationNode.appendChild(coefficient);
				}

				//Write the values
				for (int i = 0; i < cal.getValues().size(); i += 2){
					calibrationValue = doc.createElementNS(decodedStrings[7], decodedStrings[9]);
					calibrationValue.setAttribute(attrValueX, new String() + cal.getValues().get(i));
					calibrationValue.setAttribute(attrValueY, new String() + cal.getValues().get(i + 1));
					calibrationNode.appendChild(calibrationValue);
				}
			}

			//Write the XML to a file
			Source source = new DOMSource(doc);

			// Prepare the output file
			Result output = new StreamResult(writer);

			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.setOutputProperty(decodedStrings[11], decodedStrings[6]);
			xformer.setOutputProperty(decodedStrings[2], decodedStrings[5]);
			xformer.transform(source, output);
			return true;
		} catch (DOMException de){
			de.printStackTrace();

			return false;
		} catch (TransformerConfigurationException tce){
			tce.printStackTrace();

			return false;
		} catch (IllegalArgumentException iae){
			iae.printStackTrace();

			return false;
		} catch (ParserConfigurationException pce){
			pce.printStackTrace();

			return false;
		} catch (TransformerFactoryConfigurationError tfc){
			tfc.printStackTrace();

			return false;
		} catch (TransformerException te){
			te.printStackTrace();

			return false;
		} catch (IOException ioe){
			ioe.printStackTrace();

			return false;
		}
	}

	/**
	 * Import a calibration from an XML file. Both the old XML format and the current format are supported.
	 *
	 * @param filePath the file path
	 * @return the calibration
	 */
	protected static Calibration importFromXml(String filePath){

		Calibration cal = DatamodelCalibrationFactory.eINSTANCE.createCalibration();

		//Generate an ID that is unique independent of whether a database exists.
		cal.setId("" + System.currentTimeMillis() + "" + Math.abs(new Random().nextLong()));

		//Set the user
		cal.setUser(System.getProperties().getProperty(decodedStrings[16]));

		//Set the creation time
		cal.setDate(new Date());

		//Open the file
		File srcFile = new File(filePath);

		if (!srcFile.exists() || !srcFile.canRead()){
			return cal;
		} else {
			try {
				//Do not resolve external entities or load external DTDs
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);

				//Obtain a new document to read
				Document doc = factory
				.newDocumentBuilder().parse(filePath);

				//Make sure the XML file belongs to a calibration container
				if (doc.getElementsByTagName(decodedStrings[4]).getLength() == 1){

					//Read the old legacy calibration if it exists
					NodeList legacyCalibrationNodes = doc.getElementsByTagName(decodedStrings[15]);

					//Read in the legacy calibration if it exists
					if (legacyCalibrationNodes.getLength() == 1){
						readLegacyCalibration((Element) legacyCalibrationNodes.item(0), cal);
					}

					//Read the calibration nodes of the current format
					NodeList calibrationNodes = doc.getElementsByTagName(decodedStrings[8]);

					//Read in the calibrations that have the new format
					if (calibrationNodes.getLength() == 1){
						readCalibrationAttributes((Element) calibrationNodes.item(0), cal);
					}

				} else {
					showError(Messages.HelperCalibration_noContainerErrormessage);
					return null;
				}
			} catch (Exception e){
				logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,e);
				return null;
			}
			return cal;
		}
	}

	/**
	 * Reads the attributes of the calibration element in the XML-file.
	 *
	 * @param node the node
	 * @param cal the cal
	 */
	private static void readCalibrationAttributes(Element node, Calibration cal){

		NodeList valueNodes;
		NodeList functionNode;
		NodeList coefficients;

		//Set the name
		cal.setName(decodedStrings[22]);


		//Set the default type
		cal.setType(typeDefault);

		//Read the function associated with the calibration using an ID
		Node functionIdAttribute = node.getAttributes().getNamedItem(attrFunctionId);
		if (functionIdAttribute != null){
			String functionId = functionIdAttribute.getNodeValue();

			if (functionId != null && !functionId.isEmpty()){

				//Make a function and assign it to the calibration
				Function function = DatamodelCalibrationFactory.eINSTANCE.createFunction();
				function.setId(functionId);
				cal.setFunction(function);

				//Add all the coefficients
				functionNode = node.getElementsByTagName(decodedStrings[1]);

				if (functionNode.getLength() > 0){
					for (int i = 0; i < functionNode.getLength(); i++){
						coefficients = ((Element) functionNode.item(i)).getChildNodes();
						function.getCoefficients().add(Double.parseDouble(coefficients.item(0).getNodeValue()));
					}
				}
			}
		}

		//Read the measurement units
		Node unitXAttribute = node.getAttributes().getNamedItem(attrMeasurementX);
		if (unitXAttribute != null){
			String unitX = unitXAttribute.getNodeValue();
			if (unitX != null){
				cal.setMeasurementX(unitX);
			} else {
				cal.setMeasurementX(new String());
			}
		} else {
			cal.setMeasurementX(new String());
		}

		Node unitYAttribute = node.getAttributes().getNamedItem(attrMeasurementY);
		if (unitYAttribute != null){
			String unitY = unitYAttribute.getNodeValue();
			if (unitY != null){
				cal.setMeasurementY(unitY);
			} else {
				cal.setMeasurementY(new String());
			}
		} else {
			cal.setMeasurementY(new String());
		}

		//Read the values
		valueNodes = node.getElementsByTagName(decodedStrings[9]);

		if (valueNodes.getLength() == 0){
			showError(Messages.HelperCalibration_noCalDataErrormessage);
		}

		//Now set the values
		for (int i = 0; i < valueNodes.getLength(); i++){
			Element calValue = (Element) valueNodes.item(i);

			//The X value (uncalibrated pixel intensity)
			cal.getValues().add(Double.parseDouble(calValue.getAttributes().getNamedItem(attrValueX).getNodeValue()));

			//The Y value (calibrated value)
			cal.getValues().add(Double.parseDouble(calValue.getAttributes().getNamedItem(attrValueY).getNodeValue()));
		}
	}

	/**
	 * Reads the attributes of a legacy calibration element in the XML-file.
	 *
	 * @param node the node
	 * @param cal the cal
	 */
	private static void readLegacyCalibration(Element node, Calibration cal){
		double valueX = Double.parseDouble(node.getAttributes().getNamedItem(attrLegacyValueX).getNodeValue());
		double valueY = Double.parseDouble(node.getAttributes().getNamedItem(attrValueY).getNodeValue());

		//Set the units
		cal.setMeasurementX(node.getAttributes().getNamedItem(attrMeasurementX).getNodeValue());
		cal.setMeasurementY(node.getAttributes().getNamedItem(attrMeasurementY).getNodeValue());

		cal.getValues().add(valueX);
		cal.getValues().add(valueY);
	}

	/**
	 * Shows a SWT error message dialog with the given (extra) message appended.
	 *
	 * @param message the message
	 */
	private static void showError(String message){
		MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				Messages.HelperCalibration_invalidErrorTitle,
				Messages.HelperCalibration_invalidErrormessage + message);
	}


	/**
	 * Returns a string representation of the values in the calibration. The formatters int[] is used to force a
	 * specific format, length should be two. The two formatters will be applied one after the other in order.
	 * 0 uses the LIHelperPlatform integer format, 2 the LIHelperPlatform decimal format, 1, 3 and any other
	 * value use fixed patterns.
	 *
	 * @param cal the cal
	 * @param formatters the formatters
	 * @return the string
	 */
	protected static String formatValues(Calibration cal, int[] formatters){
		//Create the formats
		DecimalFormat[] format = new DecimalFormat[formatters.length];

		if (formatters.length == 2){
			for (int i = 0; i < formatters.length; i++){
				switch (formatters[i]){
				case 0:	format[i] = LIHelperPlatform.getIntegerFormat();
				break;
				case 1:	format[i] = new DecimalFormat(decodedStrings[21]);
				break;
				case 2: format[i] = LIHelperPlatform.getDecimalFormat();
				break;
				case 3: format[i] = new DecimalFormat(decodedStrings[17]);
				break;
				default: format[i] = new DecimalFormat(decodedStrings[19]);
				}
			}
		}

		//Write the values to a string
		StringBuilder valueText = new StringBuilder();

		//Write the calibration points
		StringBuffer rowText = new StringBuffer();

		for (int i = 0; i < cal.getValues().size(); i += 2){
			//If a line exceeds 80 chars, add it to the textfield content string
			if (rowText.length() > 80){
				valueText.append(rowText.toString());
				rowText = new StringBuffer("\n");
			}

			if (format.length == 2){
				rowText.append(decodedStrings[18])
				.append(format[0]
				                .format(cal.getValues().get(i)))
				                .append("")
				                .append(" ");
				rowText.append(decodedStrings[20])
				.append(format[1].format(cal.getValues().get(i + 1)))
				.append("")
				.append(" ");

			} else {
				rowText.append(decodedStrings[18])
				.append((Double)cal.getValues().get(i))
				.append("")
				.append(" ");
				rowText.append(decodedStrings[20])
				.append((Double)cal.getValues().get(i + 1))
				.append("")
				.append(" ");
			}
		}
		//Add the current (last) row
		valueText.append(rowText.toString());

		return valueText.toString();
	}

	/**
	 * Validates the device calibration path. Returns the path if it can be used, otherwise null.
	 *
	 * @param path the path
	 * @return the string
	 */
	protected static String validateDevicePath(String path){

		if (path != null && !path.isEmpty()){

			//Check if the path points to a directory that exists, if not, return null
			if (!new File(path).exists() || !new File(path).isDirectory()){
				return null;
			}

			//If the path is not readable, give a message
			if (!new File(path).canRead()){
				LIHelperPlatform.openMessageInDisplaySync(2, Messages.HelperCalibration_6, Messages.HelperCalibration_11);
				return null;
			}

			//The path has passed sanity checks. We can now use it to
			//open the actual database

			return checkDeviceCalibrationDb(path);
		}
		return null;
	}

	private static String checkDeviceCalibrationDb(String path){
		//Set the device calibration path in the environment
		LICalibrationPersistenceConfiguration.getInstance().setDeviceCalibrationPath(path);

		//First check whether a connection to the database can be opened
		LIDbStateType dbState = LIDbCalibrationDBConfiguratorManager
		.getcurrentLIDbCalibrationDBConfiguratorProvider().canConnectToDeviceCalibrationDB();

		switch (dbState){
		case DATABASE_CONNECTION_OK :
		{
			//If the connection can be made, ensure the version is ok
			if (LIHelperDatabase.checkDatabaseVersionDeviceCalibration()){
				return path;
			} else {
				return null;
			}
		}
		case DATABASE_NOT_FOUND	: {

			if (LIHelperPermission.hasWritePermissonInDirectory(path)){
				return path;
			} else {
				LIHelperPlatform.openMessageInDisplaySync(2, Messages.HelperCalibration_6, Messages.HelperCalibration_7);
				return null;
			}

		}
		case DATABASE_ALREADY_OPEN 	: {
			LIHelperPlatform.openMessageInDisplaySync(2, Messages.HelperCalibration_10,
					Messages.HelperCalibration_12);

			return null;
		}
		case DATABASE_READ_ONLY		: {
			//The database is read-only, but we can connect. We just show a message that a read-only
			//database was loaded

			LIHelperPlatform.openMessageInDisplaySync(2, Messages.HelperCalibration_6,
					Messages.HelperCalibration_9);

			//Check the database version
			if (LIHelperDatabase.checkDatabaseVersionDeviceCalibration()){
				return path;
			} else {
				return null;
			}
		}
		default						:
		{
			LIHelperPlatform.openMessageInDisplaySync(2, Messages.HelperCalibration_6,
					Messages.HelperCalibration_8);

			return null;
		}
		}
	}

	/**
	 * Gets the type name.
	 *
	 * @param calibration the calibration
	 * @return the type name
	 */
	protected static String getTypeName(Calibration calibration) {

		if (calibration.getType().equals(typeDefault)){
			return Messages.HelperCalibration_13;
		} else if (calibration.getType().equals(decodedStrings[0])){
			return Messages.HelperCalibration_14;
		} else {
			return Messages.HelperCalibration_15;
		}
	}

	/**
	 * Assign the provided calibration device to the device instance. Both the calibration device and
	 * the device instance are saved to the database.
	 *
	 * @param session the session
	 * @param selectedDevice the selected device
	 * @param currentCal the current cal
	 */
	protected static void assignDeviceCalibration(Session session, DeviceInstance selectedDevice,
			CalibrationDevice currentCal) {

		//Get the calibration container for storing the new calibration device that is associated with
		//the selected device
		CalibrationContainer cc = getCalibrationContainer2(session );

		//Add the current calibration to the container
		cc.getCalibrations().add(currentCal);

		//Save the calibration device
		LIAbstractPersistenceUtility.save(session, currentCal);

		//Set the calibration to the device
		selectedDevice.setCurrentCalibration(currentCal);
		selectedDevice.getCalibrations().add(currentCal);


		//Finally save the device
		LIAbstractPersistenceUtility.save(session, selectedDevice);
	}

	/**
	 * Parses the rois.
	 *
	 * @param sb the sb
	 * @return the roi[]
	 */
	protected static Roi[] parseRois(StringBuffer sb){

		ArrayList<Roi> al = new ArrayList<Roi>();

		//Split the StringBuffer on linebreaks
		String[] lines = sb.toString().split("\n");

		for (String line: lines){
			if (line.startsWith(decodedStrings[34])){
				al.add(parseRoi(line));
			}
		}

		return (Roi[]) al.toArray(new Roi[0]);
	}

	/**
	 * Parses the function.
	 *
	 * @param sb the sb
	 * @param importingLongGlp the importing long glp
	 * @return the function
	 */
	protected static Function parseFunction(StringBuffer sb, boolean importingLongGlp){

		Function cFunction = DatamodelCalibrationFactory.eINSTANCE.createFunction();
		//Split the StringBuffer on linebreaks
		String[] lines = sb.toString().split("\n");

		//Parse functions in a loop until one is found
		for (String line: lines){
			if (line.startsWith(decodedStrings[30])){
				//Extract the function id and check whether the function exists or not.
				String cFunctionId = line.substring(line.indexOf("")+1, line.lastIndexOf(""));

				//Try to create a function with this ID
				if (ExtensionFunctions.createFunctionById(cFunctionId) != null){
					cFunction.setId(cFunctionId);

					return cFunction;
				}
			}
		}
		//If no function was found, we must return a default function.
		if (importingLongGlp){
			cFunction.setId(decodedStrings[31]);
		} else {
			cFunction.setId(decodedStrings[29]);
		}

		return cFunction;
	}

	private static Roi parseRoi(String line){
		//Get the string values that contain the bounds
		String[] values = line.split("");

		if (values.length == 5){

			try {
				int x = Integer.parseInt(values[1].trim());
				int y = Integer.parseInt(values[2].trim());
				int width = Integer.parseInt(values[3].trim());
				int height = Integer.parseInt(values[4].trim());

				return new Roi(x, y, width, height);
			} catch (NumberFormatException e){
				//Something went wrong when parsing the integer values
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * Parses the color values.
	 *
	 * @param sb the sb
	 * @param ip the ip
	 * @return the double[]
	 */
	protected static double[] parseColorValues(StringBuffer sb, ImageProcessor ip){

		ArrayList<RGB> al = new ArrayList<RGB>();
		double[] luminanceValues = new double[0];

		//Split the StringBuffer on linebreaks
		String[] lines = sb.toString().split("\n");

		for (String line: lines){
			if (line.startsWith(decodedStrings[33])){
				al.add(parseRgb(line));
			}
		}

		//If there is no read data we return the empty array.
		if (al.size() > 0){

			//We create a new array and fill it with luminance values based on the RGB parsed values.
			//We compensate for the 0 255 LUT image value range.
			luminanceValues = new double[al.size()];
			int multiplier = 1;
			if (ip instanceof ShortProcessor){
				multiplier = 255;
			}

			for (int i = 0; i < al.size(); i++){
				luminanceValues[i] = ((0.2126 * al.get(i).red) + (0.7152 * al.get(i).green) + (0.0722 * al.get(i).blue)) * multiplier;
			}
		}

		return luminanceValues;
	}

	/**
	 * Parses the XYZ color values of a line and converts them to RGB.
	 *
	 * @param line the line
	 * @return the rgb
	 */
	private static RGB parseRgb(String line){
		//Replace the marker by spaces
		while (line.contains(decodedStrings[28])){
			line = line.replaceAll(decodedStrings[28], " ");
		}

		String[] params = line.split(" ");

		return xyzToRgb(Double.parseDouble(params[1]),Double.parseDouble(params[2]),Double.parseDouble(params[3]));

	}

	private static RGB xyzToRgb(double X, double Y, double Z) {

		int[] rgb = new int[3];
		double x,y,z,r,g,b;
		x = X/100;
		y = Y/100;
		z = Z/100;

		r = x*xyzToRgbMatrix[0][0] + y*xyzToRgbMatrix[0][1] + z*xyzToRgbMatrix[0][2];
		g = x*xyzToRgbMatrix[1][0] + y*xyzToRgbMatrix[1][1] + z*xyzToRgbMatrix[1][2];
		b = x*xyzToRgbMatrix[2][0] + y*xyzToRgbMatrix[2][1] + z*xyzToRgbMatrix[2][2];

		if ( r > 0.0031308 ) r = 1.055 * Math.pow(r, 1.0/2.4) - 0.055;
		else r *= 12.92;
		if ( g > 0.0031308 ) g = 1.055 * Math.pow(g, 1.0/2.4) - 0.055;
		else g*= 12.92;
		if ( b > 0.0031308 ) b = 1.055 * Math.pow(b, 1.0/2.4) - 0.055;
		else b *= 12.92;

		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (b < 0) b = 0;


		rgb[0] = (int)Math.round(r * 255);
		rgb[1] = (int)Math.round(g * 255);
		rgb[2] = (int)Math.round(b * 255);

		return new RGB(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * Opens the calibration editor dialog.
	 *
	 * @param cal the cal
	 * @param maxX the max x
	 * @param maxY the max y
	 */
	protected static void openEditor(Calibration cal, float maxX, float maxY){

		TrafficLightDialog dialog = new TrafficLightDialog(cal, maxX, maxY);
		dialog.open();
	}

	/**
	 * Choose the first image for calibrating.
	 *
	 * @return the chosen file path, or null
	 */
	protected static String chooseImageFile(){
		//Create the dialog asking the user to choose the image
		MessageDialog md = new MessageDialog(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				Messages.CalibrationProcessFirstLabImageTr_0, Display.getCurrent()
				.getSystemImage(SWT.ICON_INFORMATION),
				Messages.CalibrationProcessFirstLabImageTr_1,
				MessageDialog.INFORMATION, new String[] {
					Messages.CalibrationProcessFirstLabImageTr_2,
					IDialogConstants.CANCEL_LABEL }, 0);

		//If the first button is pressed, let the user choose the file
		if (md.open() == 0){

			//Get a FileDialog to open the image
			FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench()
					.getDisplay().getActiveShell(), SWT.OPEN);
			fileDialog.setText(Messages.CalibrationProcessFirstLabImageTr_0);
			fileDialog.setFilterExtensions(new String[] { decodedStrings[13] });
			fileDialog.setFilterNames(new String[] { filterName });

			//Set filepath of the image
			return fileDialog.open();
		} else {
			return null;
		}
	}

	/**
	 * Reads the file and puts the contents into a stringbuffer.
	 *
	 * @param path the path
	 * @return the string buffer
	 */
	protected static StringBuffer readFileToBuffer(String path){

		StringBuffer sb = new StringBuffer();
		BufferedReader br;
		try {

			br = new BufferedReader(new FileReader(path));

			// Read the file.
			while (br.ready()) {

				// Keep reading lines.
				sb.append(br.readLine() + "\n");
			}
			br.close();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return sb;
	}

	/**
	 * Takes a String buffer and returns a string that contains the calibration points. If no lines are found it returns
	 * an empty String.
	 *
	 * @param glp the glp
	 * @return the string
	 */
	protected static String extractValueLines(StringBuffer glp){

		StringBuffer sb = new StringBuffer();
		//First split the lines
		String[] glpLines = glp.toString().split("\n");

		for (String line: glpLines){
			if (line.startsWith(decodedStrings[35])){
				//Extract the value part of the line
				String valueString = line.substring(line.indexOf("")+1, line.lastIndexOf(""));

				//Split the value part into the single values
				String[] values = valueString.split(decodedStrings[36]);

				for (String value: values){
					sb.append(value+ decodedStrings[37]);
				}
				//Exit after the first matching line
				break;
			}
		}

		return sb.toString();
	}

	/**
	 * Reverses the XOR obfuscation of the stored string constants.
	 *
	 * @param encoded the encoded string
	 * @return the decoded, interned string
	 */
	private static String decode(String encoded){
		char[] value = encoded.toCharArray();
		for (int i = 0; i < value.length; i++){
			int key;
			switch (i % 5){
			case 0: key = 85; break;
			case 1: key = 101; break;
			case 2: key = 45; break;
			case 3: key = 30; break;
			default: key = 43; break;
			}
			value[i] = (char) (value[i] ^ key);
		}
		return new String(value).intern();
	}

}
