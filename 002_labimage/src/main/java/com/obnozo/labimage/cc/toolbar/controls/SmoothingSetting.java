package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Threshold dialog: the smoothing (sigma) of the image before thresholding.
 */
public class SmoothingSetting extends DetectionSetting {

	private static SmoothingSetting instance;

	public SmoothingSetting() {
		super("", "", 0.0);
		instance = this;
	}

	public static SmoothingSetting getInstance() {
		return instance;
	}
}
