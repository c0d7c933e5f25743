package com.obnozo.labimage.tlc.preferences.lane;

/**
 * The width in pixels of the lanes the lane grid lays into each ROI.
 */
public class LaneWidthSetting extends LaneGridSetting {

	private static LaneWidthSetting instance;

	public LaneWidthSetting() {
		instance = this;
	}

	public static LaneWidthSetting getInstance() {
		return instance;
	}
}
