/*
 * Singleton, built eagerly when the class loads, that exposes native camera operations; their
 * bodies live in a native library, so one supplying these symbols must be loaded before any call,
 * or the JVM throws UnsatisfiedLinkError.
 */
package com.obnozo.labimage.devices.atik.camera.core.controller;

public class AdapterAtik {
	/**
	 * The single instance construct
	 */
	private static AdapterAtik instance = new AdapterAtik();
	
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private AdapterAtik() {
	}

	public static AdapterAtik getInstance() {
		return instance;
	}
	
	public native int openCamera(int model, String firmwareDirectory, String slot);
	public native int closeCamera(int id);
	public native int stopCaptureImage(int id);
	public native ImageDataAtik getCurrentImageData(int temp, int width);
	public native int[] getBinningPoint(int id);
	public native int setBinningPoint(int id, int bin1, int bin2);
	public native int[] getImageSubFrame(int id);
	public native int[] setImageSubFrame(int id, int startX, int startY, int resolutionX, int resolutionY);
	public native int[] getImageResolutionMax(int id);
	public native CameraAtik getCameraInfo(int id);
	public native int getTemperature(int id);
	public native int coolCamera(int id, int temperature, boolean coolerEnable);
	

}
