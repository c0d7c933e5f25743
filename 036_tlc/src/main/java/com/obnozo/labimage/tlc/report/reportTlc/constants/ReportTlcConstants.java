/*
 * Holds shared settings for the TLC report: report type names taken from localized messages, the
 * three lane selection modes used by the wizard, the ordered list of band value labels, and the
 * histogram size in pixels.
 */
package com.obnozo.labimage.tlc.report.reportTlc.constants;

import com.obnozo.labimage.tlc.external.Messages;

public class ReportTlcConstants {
		
	public static boolean enabled = false;
	public static String REPORT_TYPE_SINGLE_LANE = Messages.Report1dConstants_singleLaneReportName;
	public static String REPORT_TYPE_SINGLE_LANE_PROFILE = Messages.Report1dConstants_singleLaneReportWithProfileName;
	
	/**
	 * The three selection modes are the distinct ints 0, 1 and 2, and they are not final, so a
	 * reassignment changes them for every reader.
	 */
	public static int WIZARD_LANE_SELECTION_ALL = 0;
	public static int WIZARD_LANE_SELECTION_MARKED = 1;
	public static int WIZARD_LANE_SELECTION_SELECT = 2;
		
	public static String[] bandValueKeys = { Messages.PropertyLabel_bandNo, Messages.BandNameLabel, Messages.Rf, Messages.PropertyLabel_bandArea, 
		Messages.PropertyLabel_bandCoords, Messages.PropertyLabel_bandVolBg, Messages.PropertyLabel_bandVolume, Messages.PropertyLabel_bgVolume,
		Messages.PropertyLabel_portionLane, Messages.PropertyLabel_portionBands, Messages.PropertyLabel_peakAndBg, Messages.Peak,
		Messages.PropertyLabel_calBandVolume, Messages.PropertyLabel_normBandVolume, Messages.PropertyLabel_calPortionBands, Messages.PropertyLabel_calPortionLane, Messages.LanePropertySection_0};
	
	
	/** Height and width of histogram */
	public static int HISTOGRAM_WIDTH = 782;
	public static int HISTOGRAM_HEIGHT = 440;
}
