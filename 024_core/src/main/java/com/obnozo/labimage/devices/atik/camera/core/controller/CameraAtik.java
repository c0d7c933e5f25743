package com.obnozo.labimage.devices.atik.camera.core.controller;

/**
 * The camera information the native Atik library returns from getCameraInfo.
 */
public class CameraAtik {
	private String name;
	private boolean cooling;

	public CameraAtik(String name, boolean cooling) {
		this.name = name;
		this.cooling = cooling;
	}

	/**
	 * @return the camera name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return whether the camera has a sensor cooling
	 */
	public boolean hasCooling() {
		return cooling;
	}
}
