/*
 * Redoes the device's current calibration with a new capture, reusing the calibration text stored
 * with it in the database. The stored calibration is loaded through a Hibernate session, and its
 * large string setting supplies ROIs, known values and the fit function. A new CalibrationDevice
 * is built from these and from gray values measured in a fresh image. It inherits comment,
 * measurement labels, validity period, type, unit and the media setting from the stored
 * calibration. An inner finally closes the session, and the outer finally restores the TWAIN
 * source's visibility and closes the TWAIN manager on every path.
 */
package com.obnozo.labimage.devices.epson.perfection.v800.calibration;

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
import org.eclipse.swt.widgets.Shell;
import org.hibernate.Session;

public class TwainRecalibration {
	
	/**
	 * Returns null, without throwing, when the current calibration is not a CalibrationDevice. It
	 * also returns null when the dialog does not return 0, when the capture is not an
	 * ExtendedImage, or when the image cannot be converted.
	 */
	public CalibrationDevice recalibrate(TwainSource twainSource, DeviceInstance deviceInstance) throws LIExceptionCalibration
	{
		Calibration calibration = deviceInstance.getCurrentCalibration();
		try{
			if(calibration instanceof CalibrationDevice)
				{
				// The session is created before the inner try, so the finally below can close it
				// whatever happens while reading.
				Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[1]).createSession();

				try {
					String calibrationString = "";
					// The calibration is reloaded by id through the session, so the settings read
					// are the persisted ones rather than those of the in-memory instance.
					Calibration calibrationDB = LIHelperCalibration.getCalibration(
							session, calibration.getId());
					Setting setting = null;
					Iterator<Setting> iterator = calibrationDB.getSettings()
							.iterator();
					
					// The first setting with key lookupStrings[4] holding a large string value
					// supplies the calibration text. If none matches, calibrationString stays
					// empty.
					while (iterator.hasNext()) {
						Setting current = iterator.next();
						if (current.getKey().equals(lookupStrings[4])
								&& current.getValue() instanceof SettingValueStringLarge){
							calibrationString = ((SettingValueStringLarge) current
									.getValue()).getValueStringLarge();
										break;

						}
					}
						
					boolean calibrationPelkinElmer = LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(), lookupStrings[3]);
					boolean calibrationGraylevel = LIHelperBasics.getBooleanValueFromSettingValueBoolean(deviceInstance.getSettings(), lookupStrings[0]);

					StringBuffer stringBuffer = new StringBuffer(calibrationString);
					Roi[] rois = LIHelperCalibration.getRoisFromStringBuffer(stringBuffer);
					
					// This dialog is parented to the display's active shell, not to the workbench
					// window shell.
					Shell activeShell = LIHelperPlatform.getDisplay().getActiveShell();
					int returnDialog = new CalibrationDialog(activeShell, calibrationPelkinElmer).open();
					if(returnDialog == 0){
						Object data = LIHelperDevices.getDeviceClassFromDeviceId(deviceInstance.getDevice().getId())
								.captureDataFromDeviceInstance(deviceInstance);
						
						if(data instanceof ExtendedImage){
							ImagePlus imagePlus = LIImageBlobConverter
									.convertToImagePlus(((Img)((ExtendedImage)data).getImages().get(0)).getBytes());
							if(imagePlus != null){
								double[] knownValues = null;
																	
								if(calibrationPelkinElmer){
									knownValues = LIHelperDevicesTwain.getValuesFromStringBuffer(stringBuffer);
									
								}
								// As in the file-based path, gray-level values replace the
								// calibrationPelkinElmer values when both flags are set. If
								// neither is set, knownValues stays null and is passed on as is.
								if(calibrationGraylevel){
									knownValues = LIHelperCalibration.getGrayValuesFromStringBuffer(stringBuffer, imagePlus.getProcessor());
								}
								
								double[] measuredValues = LIHelperCalibration.getGrayValues(imagePlus, rois);
								Function function = LIHelperCalibration.readFunction(stringBuffer, calibrationPelkinElmer);
								
								// EcoreUtil.copy gives the new calibration its own Setting, so
								// adding it below does not move the object out of calibrationDB's
								// settings list.
								Setting mediaInformation = LIHelperBasics.getSetting(calibrationDB.getSettings(), lookupStrings[2]);
								
								if(mediaInformation != null)
								setting = (Setting) EcoreUtil.copy(mediaInformation);
								CalibrationDevice calibrationDevice = LIHelperCalibration
										.createCalibrationDevice(
												knownValues, measuredValues, function, stringBuffer.toString(),
												rois, new byte[][]{ LIImageBlobConverter.convertToBlob(imagePlus)});
								
								calibrationDevice.setComment(calibrationDB.getComment());
								calibrationDevice.setMeasurementX(calibrationDB.getMeasurementX());
								calibrationDevice.setMeasurementY(calibrationDB.getMeasurementY());																
								// The cast relies on the stored record being a CalibrationDevice,
								// like the current calibration checked above.
								calibrationDevice.setValidityPeriod(((CalibrationDevice)calibrationDB).getValidityPeriod());
															
								calibrationDevice.setType(calibrationDB.getType());
								calibrationDevice.setUnitY(calibrationDB.getUnitY());
								if(setting != null)
								calibrationDevice.getSettings().add(setting);
								// Coefficients are computed only after all copied fields and the
								// media setting are in place.
								LIHelperCalibration.updateCoefficients(calibrationDevice);
								return calibrationDevice;
							}
						}
					}
				}finally{
					if(session!=null)
						session.close();
				}
				}
			return null;
		}finally{
			if(twainSource!=null)
				twainSource.setVisible(true);
			try {
				TwainManager.close();
			} catch (TwainException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * By use: index 0 is the gray-level setting key, 1 the persistence utility key, 2 the
	 * media-information setting key, 3 the calibrationPelkinElmer setting key and 4 the key of the
	 * setting holding the calibration text.
	 */
	private static final String[] lookupStrings;
	static {
		// XOR-decodes the lookup strings with a repeating five-value key
		String[] encoded = { "", "", "", "", "" };
		lookupStrings = new String[encoded.length];
		for (int idx = 0; idx < encoded.length; idx++) {
			char[] chars = encoded[idx].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0 :
						key = 15;
						break;

					case 1 :
						key = 74;
						break;

					case 2 :
						key = 56;
						break;

					case 3 :
						key = 125;
						break;

					default :
						key = 61;
						break;
				}
				// Same position-modulo-5 XOR scheme as the file-based class, with its own key
				// values.
				chars[i] = (char) (chars[i] ^ key);
			}
			lookupStrings[idx] = new String(chars).intern();
		}
	}
}
