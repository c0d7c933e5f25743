package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Colony dialog: the radius (scale) of the local threshold.
 */
public class ScaleSetting extends DetectionSetting {

	private static ScaleSetting instance;

	public ScaleSetting() {
		super("", "", 15.0);
		instance = this;
	}

	public static ScaleSetting getInstance() {
		return instance;
	}
}
