/*
 * Declares a process-wide singleton in which every method except getInstance is native and
 * implemented outside Java. The methods cover opening and closing cameras, acquisition, exposure,
 * auto control, autofocus, master gain, pixel and image formats, image position and AOI,
 * single-image snapping and auto white balance. Most calls identify the camera by an int (index or
 * cameraId) and report status as int or boolean results. If no native implementation is bound when
 * a method is first called, the JVM throws UnsatisfiedLinkError.
 */
package com.obnozo.labimage.devices.ids.ueye.core.controller;

public class IdsAdapter {
	
	/**
	 * Created eagerly when the class initialises, so getInstance never returns null.
	 */
	private static IdsAdapter instance = new IdsAdapter();
	
	/**
	 * The private constructor leaves instance as the only object of this class.
	 */
	private IdsAdapter(){
		
	}

	public static IdsAdapter getInstance(){
		return instance;
	}	

	/**
	 * Opening takes both an int index and a device ID string. The other calls in this class take
	 * only the int.
	 */
	public native int openCameraByIndex(int index, String deviceId);
	public native int closeCameraByIndex(int index);
	public native int startAcquisition(int index);
	public native int stopAcquisition(int index);

	public native boolean isSettableRoiSupported(int index);
	public native boolean isAutoFocusSupported(int index);

	public native double getExposure(int cameraId);
	public native double setExposure(int cameraId, double val);
	public native int autoControl(int cameraId, int mode);
	public native boolean isAutoControl(int cameraId);

	public native int setAutoFocusControl(int cameraId, int mode);
	public native boolean isAutoFocusControl(int cameraId);

	public native int getAutoFocusMin(int cameraId);
	public native int getAutoFocusMax(int cameraId);
	public native int getAutoFocusIncrement(int cameraId);
	public native int getAutoFocusPoint(int cameraId);
	public native int setAutoFocusPoint(int cameraId, int pos);
	public native int getMasterGain(int cameraId);
	public native int setMasterGain(int cameraId, int percent);
	public native String[] getPixelFormats(int cameraId);
	public native int setPixelFormat(int cameraId, String format);
	public native String getCurrentPixelFormat(int cameraId);
	/**
	 * Native code builds and returns an ImageDataIds holding the frame bytes and their dimensions.
	 */
	public native ImageDataIds snapSingleImage(int cameraId);
	public native String[] getCameraList();	
	
	public native ImageDataIds getCurrentImageData(int cameraId);

	public native int getImagePositionX(int cameraId);
	public native int getImagePositionY(int cameraId);
	public native int getImageSizeWidth(int cameraId);
	public native int getImageSizeHeight(int cameraId);
	public native int[] getImagePositionMin(int cameraId);
	public native int[] getImagePositionMax(int cameraId);
	public native int setImagePosition(int cameraId, int posx, int posy);
	public native String[] getImageFormats(int cameraId);
	public native int setImageFormat(int cameraId, String format);
	public native int setImageAOI(int cameraId, int posx, int posy, int width, int height);
	
	public native boolean isAutoWhiteBalanceEnabled(int cameraId);
	/**
	 * The on/off switch is passed as an int, while the matching query returns a boolean.
	 */
	public native int enableAutoWhiteBalance(int cameraId, int onOff);

	/**
	 * Returns an int, not a boolean like the other support queries.
	 */
	public native int isAutoWhitBalanceSupported(int cameraId);
}
