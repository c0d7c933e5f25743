/*
 * Builds a new device calibration from a scan of a calibration target, using the device instance's
 * current calibration as a template. A text buffer is taken from a setting of the stored
 * calibration, which is reloaded through a Hibernate session. Regions of interest, value arrays
 * and the fitting function are parsed from that buffer. After the user confirms a
 * CalibrationDialog, the device captures an image, and gray values measured in those regions are
 * combined with the parsed data into a CalibrationDevice. Null is returned when the current
 * calibration is not a CalibrationDevice, the dialog is cancelled, or no image is obtained.
 */
package com.obnozo.labimage.devices.microtek.bio5000.plus.twain;

import SK.gnome.twain.TwainException;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import com.obnozo.labimage.core.calibration.external.LIExceptionCalibration;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevicesTwain;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.Function;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import ij.ImagePlus;
import ij.gui.Roi;

import java.util.Iterator;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.Dialog;
import org.hibernate.Session;

public class TwainCalibrationCapture {

	// settings
	private static final String[] keys;
	
	static
	{
		// Index 0 selects the persistence utility, 1 the gray-value flag, 2 the setting copied
		// into the result, 3 the setting holding the text buffer, and 4 the show-values flag.
		keys = new String[5];
		keys[ 0 ] = decode("");
		keys[ 1 ] = decode("");
		keys[ 2 ] = decode("");
		keys[ 3 ] = decode("");
		keys[ 4 ] = decode("");
	}

	// decodes an obfuscated string constant
	private static String decode(String encoded)
	{
		// Each character is XORed with a key picked by its position modulo 5, so position 7 uses
		// the case-2 key 0x5B; running the loop twice restores the input.
		char[] chars = encoded.toCharArray();
		int index = 0;
		while( index < chars.length ){
			int key;
			switch( index % 5){
				case 0:
					key = 0x38;
					break;
				case 1:
					key = 0x3E;
					break;
				case 2:
					key = 0x5B;
					break;
				case 3:
					key = 0x51;
					break;
				default:
					key = 0x3E;
					break;
			}
			chars[ index ] = (char)( chars[ index ] ^ key );
			index += 1;
		}
		return new String( chars ).intern();
	}
	
	public CalibrationDevice captureCalibration(TwainSource source, DeviceInstance deviceInstance) throws LIExceptionCalibration 
	{
		int counter = Bio5000PlusDevice.counter;
		CalibrationDevice deviceCalibration = null;
		boolean showValues = false;
		boolean useGrayValues = false;
		
		Calibration calibration = deviceInstance.getCurrentCalibration();
		try
		{		
			if(calibration instanceof CalibrationDevice)
			{
				// The session is closed in the inner finally even when the dialog is cancelled or
				// parsing throws, and TwainManager is closed in the outer one.
				Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(keys[0]).createSession();
				String gamma = new String();
				
				try
				{
					
					
					// get gamma:
					Calibration calibrationGamma;
					calibrationGamma = LIHelperCalibration.getCalibration(session, calibration.getId());
					Iterator iterator = calibrationGamma.getSettings().iterator();
					// With counter 0, the loop stops at the end of the settings or at the first
					// matching setting, leaving gamma empty if none match. With a non-zero
					// counter, the first next() is called without a hasNext check, and matches do
					// not break, so the last match wins.
					boolean checkNext = counter == 0;
					while(true)
					{
						if(checkNext && !iterator.hasNext())
							break;
						checkNext = true;
						Setting setting = (Setting) iterator.next();
						if(setting.getKey().equals(keys[3]) && 
						   setting.getValue() instanceof SettingValueStringLarge)
						{
							gamma = ((SettingValueStringLarge)setting.getValue()).getValueStringLarge();
							if(counter == 0)
								break;
						}
					}		

					showValues = 	LIHelperBasics.getBooleanValueFromSettingValueBoolean(
									deviceInstance.getSettings(), keys[4]);	
					
					useGrayValues = LIHelperBasics.getBooleanValueFromSettingValueBoolean(
									deviceInstance.getSettings(), keys[1]);						
					
					// The same buffer feeds every parser below, starting with the ROIs.
					StringBuffer sb = new StringBuffer(gamma);
					Roi[] rois = LIHelperCalibration.getRoisFromStringBuffer(sb);						

					CalibrationDialog capture = new CalibrationDialog(LIHelperPlatform.getDisplay().getActiveShell(),showValues);
					// Any result other than OK skips capture and leaves deviceCalibration null.
					if(capture.open() == Dialog.OK)
					{
						// transfer image
						Object deviceObject = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId()).captureDataFromDeviceInstance(deviceInstance);
						if(deviceObject instanceof ExtendedImage)
						{
							// Only the first image of an ExtendedImage is used; bytes that do not
							// convert leave the result null.
							ImagePlus image = LIImageBlobConverter.convertToImagePlus(((Img)((ExtendedImage)deviceObject).getImages().get(0)).getBytes());
							if(image!=null)
							{
								double values[] 		= null;				
								
								if(showValues)
									values = LIHelperDevicesTwain.getValuesFromStringBuffer(sb);
								
								// If both flags are set, the gray values read from the captured
								// image replace the parsed values.
								if(useGrayValues)							
									values = LIHelperCalibration.getGrayValuesFromStringBuffer(sb, image.getProcessor());
								
								double grayValues[] 	= LIHelperCalibration.getGrayValues(image, rois);
								Function function 		= LIHelperCalibration.readFunction(sb, showValues);	
								
								Setting setting = LIHelperBasics.getSetting(calibrationGamma.getSettings(), keys[2]);
								Setting copiedSetting = null;
								if(setting!=null)
								{
									// EcoreUtil.copy gives the new calibration its own setting
									// object instead of sharing the loaded one.
									copiedSetting = (Setting) EcoreUtil.copy(setting);
								}

								// create new CalibrationDevice with helper method
								deviceCalibration = LIHelperCalibration.createCalibrationDevice(	values, 
																				grayValues, 
																				function,
																				sb.toString(),
																				rois,
																				new byte[][] { LIImageBlobConverter.convertToBlob(image) } );
								deviceCalibration.setComment(calibrationGamma.getComment());
								deviceCalibration.setMeasurementX(calibrationGamma.getMeasurementX());
								deviceCalibration.setMeasurementY(calibrationGamma.getMeasurementY());
								// The cast requires the reloaded calibration to be a
								// CalibrationDevice as well.
								deviceCalibration.setValidityPeriod(((CalibrationDevice)calibrationGamma).getValidityPeriod());
								deviceCalibration.setType(calibrationGamma.getType());
								deviceCalibration.setUnitY(calibrationGamma.getUnitY());				
								
									
								if(copiedSetting!=null)
								{
									deviceCalibration.getSettings().add(copiedSetting);
								}		
								
								// Coefficients are recomputed only after values, gray values,
								// function and the copied setting are in place.
								LIHelperCalibration.updateCoefficients(deviceCalibration);						
							}
						}
					}
				}
				finally
				{
					if(session!=null)
					{
						session.close();
					}
				}
			}
		}
		finally
		{
			// finish
			if(source!=null)
				source.setVisible(true);
		
			try
			{
				// Runs even when no capture was attempted; a close failure is only printed and
				// does not change the returned value.
				TwainManager.close();
			}
			catch (TwainException ex)
			{
				ex.printStackTrace();
			}					
		}
		
		return(deviceCalibration);	
	}	
	
}
