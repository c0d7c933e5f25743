package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Threshold dialog: the smallest size of a target.
 */
public class GainSetting extends DetectionSetting {

	private static GainSetting instance;

	public GainSetting() {
		super("", "", 10.0);
		instance = this;
	}

	public static GainSetting getInstance() {
		return instance;
	}
}
