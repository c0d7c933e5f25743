/*
 * Runs a calibration for a TWAIN device. The user picks a calibration file, whose device name,
 * ROIs and reference data are parsed; a CalibrationDialog then asks for confirmation and the
 * device captures an image. Gray values measured in the ROIs are paired with reference values to
 * build a CalibrationDevice. Setting keys and a line prefix come from the strings array, which the
 * static block fills when the class is initialized. Whatever the outcome, the finally block makes
 * the source visible again and closes the TwainManager.
 */
package com.obnozo.labimage.devices.microtek.bio5000.plus.twain;

import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;
import ij.gui.Roi;

import org.eclipse.ui.PlatformUI;

public class TwainCalibration {

	public static boolean enabled = false;
	
	/**
	 * Six decoded entries indexed 0 to 5: setting keys, the type and unit texts, and the
	 * device-name line prefix.
	 */
	private static final String strings[];
	
	public CalibrationDevice calibrate(TwainSource source,DeviceInstance deviceInstance) throws LIExceptionCalibration{
				try{
			String inputPathFile = LIHelperCalibration.openDialogCalibrationLrcal();
			// Without a chosen file, the method ends in the else branch with an exception.
			if(inputPathFile!=null){
				StringBuffer insertRoisStringBuffer = LIHelperCalibration.readStringBufferFromOriginal(inputPathFile);
				String insertedDeviceName = this.readDeviceName(insertRoisStringBuffer);
				if(source!=null){
					// The calibration file must name the same device as the connected source; when
					// no source is given, this check is skipped.
					if(!insertedDeviceName.equals(source.toString())){
						throw new LIExceptionCalibration(Messages.CalibrationProcessFirstLabImageTr_4);
					}
				}
				Roi[] rois = LIHelperCalibration.getRoisFromStringBuffer(insertRoisStringBuffer);
				// Both flags are boolean settings of the device instance, read under the keys
				// strings[4] and strings[3].
				boolean useValues = LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(), strings[4]);
				boolean grayValues = LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(),strings[3]);
				double values[] = null;
				double grayvalues[] = null;
				CalibrationDialog messageDialog = new CalibrationDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),useValues);
				// Any result other than 0 throws an exception without a message.
				if(messageDialog.open()==0){
						// Captures through the device class registered for this device's id; any
						// result that is not an ExtendedImage falls through to the exception after
						// this block.
						Object resultingObject = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId()).captureDataFromDeviceInstance(deviceInstance);
						if(resultingObject instanceof ExtendedImage){
							ExtendedImage image = (ExtendedImage) resultingObject;
							// Only the first image of the capture is used.
							Img basicImages = (Img) image.getImages().get(0);
							ImagePlus imageplus = LIImageBlobConverter.convertToImagePlus(basicImages.getBytes());
							if(imageplus==null){
								return null;
							}
							if(useValues){
								values = LIHelperDevicesTwain.getValuesFromStringBuffer(insertRoisStringBuffer);
							}
							// If both flags are true, this branch runs last, and its result is
							// what remains in values.
							if(grayValues){
								values = LIHelperCalibration.getGrayValuesFromStringBuffer(insertRoisStringBuffer,imageplus.getProcessor());
							}
							grayvalues = LIHelperCalibration.getGrayValues(imageplus,rois);	
							Function function = LIHelperCalibration.readFunction(insertRoisStringBuffer,useValues);	
							String mediaInformation = LIHelperCalibration.getCalibrationMediaInformation(insertRoisStringBuffer);
							// With neither flag set, values stays null and the method ends with
							// the exception after this block.
							if(values!=null){
								CalibrationDevice device = LIHelperCalibration.createCalibrationDevice(values, grayvalues, function, insertRoisStringBuffer.toString(),rois,new byte[][]{LIImageBlobConverter.convertToBlob(imageplus)});
								if(mediaInformation!=null){
									device.getSettings().add(LIHelperBasics.createSettingAndSettingValue(strings[2], mediaInformation));
								}
								device.setMeasurementX(com.obnozo.labimage.core.diagram.external.Messages.DialogTwainCalibration_9);
								device.setMeasurementY(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainDefaultRoutine_0);
								// Called once values, gray values, function and measurement labels
								// are all on the device.
								LIHelperCalibration.updateCoefficients(device);
								// useValues sets type strings[0] and unit strings[1]; grayValues
								// alone clears the type; otherwise the type is left as
								// createCalibrationDevice set it.
								if(useValues){
									device.setType(strings[0]);
									device.setUnitY(strings[1]);
									return device;
								}
								if(grayValues){
									device.setType(null);
								}
								return device;
							}
						}		
				}else{
					throw new LIExceptionCalibration();
				}
				throw new LIExceptionCalibration(Messages.CalibrationProcessFirstLabImageTr_12);
			}else{
				throw new LIExceptionCalibration(Messages.CalibrationProcessFirstLabImageTr_12);
			}
		}finally{
			// Runs on every return and exception, so the source is shown again and TWAIN is closed
			// on each path.
			if(source!=null){
				source.setVisible(true);
			}
			// A failing close is only printed, so it never replaces the method's return value or
			// its exception.
			try {
				TwainManager.close();
			} catch (TwainException e) {
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * Returns the element at index 1 of the first line starting with strings[5], or an empty
	 * string when no line matches.
	 */
	private String readDeviceName(StringBuffer insertRoisStringBuffer ){
		String value = new String();
		String lines[] = insertRoisStringBuffer.toString().split("\n");
		for(String line : lines){
				if(line.startsWith(strings[5])){
					String splits[] = line.split("");
					value=splits[1];
					break;
				}
		}
		return value;
	}
	
	
	// XOR-decodes the obfuscated string constants
	static {
		String encodedStrings[] = {"", "", "", "", "", ""};
		String decodedStrings[] = new String[encodedStrings.length];
		// Each entry uses its own five-key cycle: character 3 uses 3 % 5 = 3, so key 63.
		for(int number = 0; number < encodedStrings.length; number++){
			char chars[] = encodedStrings[number].toCharArray();
			for(int paramParser = 0; paramParser < chars.length; paramParser++){
				int key;
				switch(paramParser%5){
							case 0: key=91;break;
							case 1: key=97;break;
							case 2: key=42;break;
							case 3: key=63;break;
							default:key=17;break;
				}
				chars[paramParser]=(char)(chars[paramParser]^key);
			}
			decodedStrings[number]=new String(chars).intern();
		}
		// Published only after all six entries are decoded.
		strings = decodedStrings;
	}

	
}
