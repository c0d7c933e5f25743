/*
 * Builds a new device calibration from a calibration file the user picks and a fresh capture from
 * the device. The file text is read into a buffer, and the device name it holds is checked against
 * the TWAIN source. ROIs, known values, the fit function and media information then come from that
 * buffer, while the gray values measured inside those ROIs in the captured image are the measured
 * values. On every path, including exceptions, the finally block makes the TWAIN source visible
 * again and closes the TWAIN manager.
 */
package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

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

public class TwainFileCalibration {
	
	/**
	 * Returns null only when the captured image cannot be converted to an ImagePlus. Every other
	 * unsuccessful path ends in LIExceptionCalibration. A null twainSource skips the name check
	 * and the visibility reset.
	 */
	public CalibrationDevice calibrateFromFile(TwainSource twainSource, DeviceInstance deviceInstance) throws LIExceptionCalibration{
		
		try{
			String filePath = LIHelperCalibration.openDialogCalibrationLrcal();
			// A null path from the file dialog skips the whole block and reaches the final throw
			// instead of returning.
			if(filePath != null){
				StringBuffer stringBuffer = LIHelperCalibration.readStringBufferFromOriginal(filePath);
				String name = parseDeviceName(stringBuffer);
				// parseDeviceName yields an empty name when no line matches, so such a file is
				// compared as an empty string against the source name.
				if(twainSource != null && !name.equals(twainSource.toString()))
						throw new LIExceptionCalibration(Messages.CalibrationProcessFirstLabImageTr_4);

					Roi[] rois = LIHelperCalibration.getRoisFromStringBuffer(stringBuffer);
					// Both flags come from the device instance settings and may both be true.
					boolean calibrationPelkinElmer = LIHelperBasics
							.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(), lookupStrings[2]);
					boolean calibrationGraylevel = LIHelperBasics
							.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(), lookupStrings[4]);

					double[] knownValues = null;
					// The dialog opens before capture, so the device is only read after the user
					// confirms. Any return code other than 0 aborts with a message-less exception.
					int returnDialog = new CalibrationDialog(PlatformUI
							.getWorkbench().getActiveWorkbenchWindow().getShell(),
							calibrationPelkinElmer).open();
					if (returnDialog != 0)
						throw new LIExceptionCalibration();
					// Capture is delegated to the device class registered for this device id. A
					// result that is not an ExtendedImage falls through to the final throw.
					Object data = LIHelperDevices
							.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId())
							.captureDataFromDeviceInstance(deviceInstance);
					if (data instanceof ExtendedImage) {
						// Only the first image of the ExtendedImage is used.
						ImagePlus imagePlus = LIImageBlobConverter
								.convertToImagePlus(((Img) ((ExtendedImage) data)
										.getImages().get(0)).getBytes());
						if (imagePlus == null)
							return null;

						if (calibrationPelkinElmer) 
						{
							knownValues = LIHelperDevicesTwain
									.getValuesFromStringBuffer(stringBuffer);
						}
						// When both flags are set, the gray-level values replace the values read
						// for calibrationPelkinElmer. When neither is set, knownValues stays null
						// and the method ends in the final throw.
						if (calibrationGraylevel) {
							knownValues =LIHelperCalibration.getGrayValuesFromStringBuffer(stringBuffer, imagePlus.getProcessor());
						}
						double[] measuredValues = LIHelperCalibration
								.getGrayValues(imagePlus, rois);
						Function function = LIHelperCalibration.readFunction(
								stringBuffer, calibrationPelkinElmer);
						String mediaInfo = LIHelperCalibration
								.getCalibrationMediaInformation(stringBuffer);
						if (knownValues != null) {
							// The captured image is stored as the calibration's single image blob.
							CalibrationDevice calibrationDevice = LIHelperCalibration
									.createCalibrationDevice(knownValues,
											measuredValues, function, stringBuffer
													.toString(), rois,
											new byte[][] { LIImageBlobConverter
													.convertToBlob(imagePlus) });
							if (mediaInfo != null)
								calibrationDevice.getSettings().add(
										LIHelperBasics
												.createSettingAndSettingValue(
														lookupStrings[0], mediaInfo));
							calibrationDevice.setMeasurementX(com.obnozo.labimage.core.diagram.external.Messages.DialogTwainCalibration_9);
							calibrationDevice.setMeasurementY(com.obnozo.labimage.core.diagram.external.Messages.DialogCalibrationTwainDefaultRoutine_0);
							// Coefficients are updated after values, function, media setting and
							// measurement labels are in place. Type and unit are set afterwards.
							LIHelperCalibration.updateCoefficients(calibrationDevice);
							// If calibrationPelkinElmer is set, the calibration gets its type and
							// Y unit from lookup strings. Otherwise the gray-level branch clears
							// the type.
							if (calibrationPelkinElmer) {
								calibrationDevice.setType(lookupStrings[1]);
								calibrationDevice.setUnitY(lookupStrings[3]);
								return calibrationDevice;
							}

							if (calibrationGraylevel) {
								calibrationDevice.setType(null);
							}
							return calibrationDevice;
						}
					}
				
				} 
			 
			// Reached when the file dialog was cancelled, the capture was not an ExtendedImage, or
			// no known values were read.
			throw new LIExceptionCalibration(Messages.CalibrationProcessFirstLabImageTr_12);
		}finally{
			
			if(twainSource!=null)
				twainSource.setVisible(true);
			
			try {
				// Close errors are only printed, so they neither replace the result nor hide an
				// exception already in flight.
				TwainManager.close();
			} catch (TwainException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Splits the buffer on newlines and takes a part of the first line that starts with
	 * lookupStrings[5]. Later matching lines are ignored.
	 */
	private String parseDeviceName(StringBuffer buffer)
	{
		String name = new String();
		 String[] lines = buffer.toString().split("\n");
		 for(String line: lines)
		 {
			 if(line.startsWith(lookupStrings[5]))
			 {
				 name = line.split("")[1];
				 break;
			 }
		 }
		
		
		return name;
	}
	/**
	 * By use: index 0 is the media-information setting key, 1 the type, 2 the
	 * calibrationPelkinElmer setting key, 3 the Y unit, 4 the gray-level setting key and 5 the
	 * device-name line prefix.
	 */
	private static final String[] lookupStrings;
	static {
		// XOR-decodes the lookup strings with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++) {
			char[] chars = encoded[idx].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0 :
						key = 61;
						break;

					case 1 :
						key = 80;
						break;

					case 2 :
						key = 102;
						break;

					case 3 :
						key = 82;
						break;

					default :
						key = 112;
						break;
				}
				// XOR with the same key restores the original character, so decoding reuses the
				// encoding step. The key is chosen by position modulo 5.
				chars[i] = (char) (chars[i] ^ key);
			}
			lookupStrings[idx] = new String(chars).intern();
		}
	}
	
}
