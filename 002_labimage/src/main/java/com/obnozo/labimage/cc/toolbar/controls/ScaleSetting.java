package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Colony dialog: the scale of the noise suppression.
 */
public class ScaleSetting extends DetectionSetting {

	private static ScaleSetting instance;

	public ScaleSetting() {
		super("com.obnozo.labimage.cc.noiseScale", 1.0);
		instance = this;
	}

	public static ScaleSetting getInstance() {
		return instance;
	}
}
