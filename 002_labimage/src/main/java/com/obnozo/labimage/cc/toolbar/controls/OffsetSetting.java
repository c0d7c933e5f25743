package com.obnozo.labimage.cc.toolbar.controls;

/**
 * Colony dialog: the offset of the local threshold method.
 */
public class OffsetSetting extends DetectionSetting {

	private static OffsetSetting instance;

	public OffsetSetting() {
		super("", "", 0.0);
		instance = this;
	}

	public static OffsetSetting getInstance() {
		return instance;
	}
}
