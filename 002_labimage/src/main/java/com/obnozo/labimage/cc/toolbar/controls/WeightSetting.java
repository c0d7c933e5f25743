package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Threshold dialog: the smallest circularity of a target.
 */
public class WeightSetting extends DetectionSetting {

	private static WeightSetting instance;

	public WeightSetting() {
		super("", "", 0.0);
		instance = this;
	}

	public static WeightSetting getInstance() {
		return instance;
	}
}
