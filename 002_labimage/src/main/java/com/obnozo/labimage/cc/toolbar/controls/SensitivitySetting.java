package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Colony dialog: the sensitivity of the outlier detection.
 */
public class SensitivitySetting extends DetectionSetting {

	private static SensitivitySetting instance;

	public SensitivitySetting() {
		super("", "", 0.5);
		instance = this;
	}

	public static SensitivitySetting getInstance() {
		return instance;
	}
}
