package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Threshold dialog: the largest size of a target.
 */
public class RadiusSetting extends DetectionSetting {

	private static RadiusSetting instance;

	public RadiusSetting() {
		super("", "", 1000000.0);
		instance = this;
	}

	public static RadiusSetting getInstance() {
		return instance;
	}
}
