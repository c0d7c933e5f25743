package com.obnozo.labimage.devices.control.external;

import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.control.capture.AbstractImageController;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeCreationListener;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeEvent;
import com.obnozo.labimage.devices.control.external.listener.LIImageDataChangedListener;
import com.obnozo.labimage.devices.control.external.listener.LILiveViewListener;
import com.obnozo.labimage.devices.control.move.CaptureControlComposite;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public abstract class LIAbstractControllerImage extends AbstractImageController
{

	/** Name of the setting for setting the camera capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_MODE = decode("");

	/** Name of the setting for setting the camera silent mode capture. */
	public static final String DEVICE_SETTING_CAMERA_SILENT_MODE = decode("");

	/** Name of the start coordinate in X for setting the camera roi capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_MODE_ROI_X = decode("");

	/** Name of the start coordinate in Y for setting the camera roi capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_MODE_ROI_Y = decode("");

	/** Name of the width of the roi for setting the camera roi capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_MODE_ROI_W = decode("");

	/** Name of the height of the roi for setting the camera roi capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_MODE_ROI_H = decode("");

	/** Name of the use brightness contrast settings for setting the camera capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_BRIGHTNESS_CONTRAST_USE = decode("");

	/** Name of the adjusting brightness contrast action for setting the camera capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_BRIGHTNESS_CONTRAST_ACTION = decode("");

	/** Name of the brightness for setting the camera capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_BRIGHTNESS = decode("");

	/** Name of the contrast for setting the camera capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_CONTRAST = decode("");

	/** Name of the minimum brightness contrast value for setting the camera capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_BRIGHTNESS_CONTRAST_MIN = decode("");

	/** Name of the maximum brightness contrast value for setting the camera capturing mode. */
	public static final String DEVICE_SETTING_CAMERA_CAPTURE_BRIGHTNESS_CONTRAST_MAX = decode("");

	public static boolean globalFlag = false;

	/** capture mode: the complete surface. */
	public static final int COMPLETE = 0;

	/** capture mode: the client area. */
	public static final int CLIENTAREA = 1;

	/** capture mode: a region of interest (roi). */
	public static final int ROI = 2;

	/** Decodes an obfuscated string by a repeating XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public abstract boolean setExposureTime(double exposure);

	public abstract Composite getCompositeDeviceProperties(Composite parent);

	public Composite getCompositeCaptureProgress(Composite parent) {
		return null;
	}

	/** The name of the device shown in the capture controls; null where a driver gives none. */
	public String getDeviceName() {
		return null;
	}

	/** Sets a property of the device by its name; the value it answers, null where a driver has none. */
	public Object setDeviceProperty(String propertyName, Object value) {
		return null;
	}

	/** The value of a property of the device by its name; null where a driver has none. */
	public String getDeviceProperty(String propertyName) {
		return null;
	}

	/** Prepares the device for capturing the image of a size calibration; nothing to do by default. */
	protected void setCaptureParametersForCalibration() {
	}

	@Override
	public void addImageDataListener(LIImageDataChangedListener listener) {
		super.addImageDataListener(listener);
	}

	@Override
	public void removeImageDataListener(LIImageDataChangedListener listener) {
		super.removeImageDataListener(listener);
	}

	@Override
	public void addLiveViewListener(LILiveViewListener listener) {
		super.addLiveViewListener(listener);
	}

	@Override
	public void removeLiveViewListener(LILiveViewListener listener) {
		super.removeLiveViewListener(listener);
	}

	@Override
	public void addCalibrationCreationListener(LICalibrationSizeCreationListener listener) {
		super.addCalibrationCreationListener(listener);
	}

	@Override
	public void removeCalibrationCreationListener(LICalibrationSizeCreationListener listener) {
		super.removeCalibrationCreationListener(listener);
	}

	@Override
	public synchronized void fireEventCalibrationSizeCreation(LICalibrationSizeEvent evt) {
		super.fireEventCalibrationSizeCreation(evt);
	}

	@Override
	public void closeController() {
		super.closeController();
	}

	@Override
	protected void initGeneralControllerParameter(List<Setting> settings) {
		super.initGeneralControllerParameter(settings);
	}

	@Override
	public void storeGeneralControllerParameter(DeviceInstance deviceInstance) {
		super.storeGeneralControllerParameter(deviceInstance);
	}

	@Override
	public ImageProcessor getImageProcessor() {
		return super.getImageProcessor();
	}

	@Override
	protected void setImageProcessor(ImageProcessor imageProcessor) {
		super.setImageProcessor(imageProcessor);
	}

	@Override
	public ImageProcessor getBrightnessContrastImageProcessor() {
		return super.getBrightnessContrastImageProcessor();
	}

	@Override
	public ImagePlus captureImage(DeviceInstance deviceInstance, List<ILIHardwareController> otherControllers) {
		return super.captureImage(deviceInstance, otherControllers);
	}

	@Override
	public void setRoiToCrop(Rectangle roi) {
		super.setRoiToCrop(roi);
	}

	@Override
	public Rectangle getRoi() {
		return super.getRoi();
	}

	@Override
	public void setClientAreaToCrop(Rectangle selectedRoi) {
		super.setClientAreaToCrop(selectedRoi);
	}

	@Override
	public void startLivePreview() {
		super.startLivePreview();
	}

	@Override
	public void stopLivePreview() {
		super.stopLivePreview();
	}

	@Override
	public boolean isLivePreview() {
		return super.isLivePreview();
	}

	@Override
	public boolean isBusy() {
		return super.isBusy();
	}

	@Override
	protected void setConfigurationMode(boolean enabled) {
		super.setConfigurationMode(enabled);
	}

	@Override
	public boolean isConfigurationMode() {
		return super.isConfigurationMode();
	}

	@Override
	protected void setBusy(boolean enabled) {
		super.setBusy(enabled);
	}

	@Override
	public String getDeviceTypeId() {
		return super.getDeviceTypeId();
	}

	@Override
	public Image getDeviceTypeImage() {
		return super.getDeviceTypeImage();
	}

	@Override
	public Composite getDeviceTypeComposite(Composite parent) {
		return new CaptureControlComposite(parent, this);
	}

	@Override
	public String getDeviceTypeToolTip() {
		return super.getDeviceTypeToolTip();
	}

	@Override
	public int getCaptureMode() {
		return super.getCaptureMode();
	}

	@Override
	public void setCaptureMode(int captureMode) {
		super.setCaptureMode(captureMode);
	}

	@Override
	public boolean hideDialog(DeviceInstance deviceInstance) {
		return super.hideDialog(deviceInstance);
	}

	@Override
	public int getImageCount() {
		return super.getImageCount();
	}

}
