package com.obnozo.labimage.tlc.preferences.lane;

/**
 * The number of lanes the lane grid lays into each ROI.
 */
public class LaneCountSetting extends LaneGridSetting {

	private static LaneCountSetting instance;

	public LaneCountSetting() {
		instance = this;
	}

	public static LaneCountSetting getInstance() {
		return instance;
	}
}
