package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Colony dialog: the polarity (bias) of the local threshold.
 */
public class BiasSetting extends DetectionSetting {

	private static BiasSetting instance;

	public BiasSetting() {
		super("", "", 0.0);
		instance = this;
	}

	public static BiasSetting getInstance() {
		return instance;
	}
}
