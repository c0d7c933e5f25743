/*
 * Holds the preference keys and default values used for ROI, lane and band creation, detection,
 * quantification, normalization, tables, colors, workflow buttons, reports and exports. Every
 * string key and string suffix is computed at class initialization by passing a literal through
 * toMaskedChars and then fromMaskedChars. So none of them is a compile-time constant, and each
 * read from another class goes through this class's initialization. Numeric and boolean defaults,
 * by contrast, are plain literals. Static initializers run top to bottom, so the static block sets
 * basePath before the report and export path defaults append to it.
 */
package com.obnozo.labimage.tlc.nobf.preferences;

import java.io.File;

public class PreferenceConstants{
	
	/**
	 * Blank final: the static block below assigns it exactly once, and the path defaults later in
	 * the class concatenate it, so it is read only after that assignment.
	 */
	private static final String basePath;
	
	static {
		// This block must stay above the path defaults that use basePath, because the compiler
		// rejects reading a blank final by simple name in an initializer placed before its
		// assignment.
		basePath = fromMaskedChars(toMaskedChars(""));
	}
	 
	/**
	 * As with every key here, the literal first goes through toMaskedChars, which changes the
	 * array only when it has exactly one char. fromMaskedChars then XORs the result position by
	 * position and interns it.
	 */
	public static final String PREF_ASK_CONVERT_TO_8BIT_GRAYSCALE_OD = fromMaskedChars(toMaskedChars(""));
	//Roi Creation
	
	public static final String ROI_CREATION_X_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ROI_CREATION_Y_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ROI_CREATION_WIDTH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ROI_CREATION_HEIGHT_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * Literal int defaults are constant expressions, so Java compilers copy their values into the
	 * classes that read them. After changing one, those classes must be recompiled, unlike the
	 * computed keys above.
	 */
	public static final int ROI_CREATION_X_DEFAULT_VALUE = -1; 
	public static final int ROI_CREATION_Y_DEFAULT_VALUE = -1;
	public static final int ROI_CREATION_WIDTH_DEFAULT_VALUE = -1;
	public static final int ROI_CREATION_HEIGHT_DEFAULT_VALUE = -1;
	
	//Lane Detection
	
	public static final String LANE_DETECTION_AUTO_LANE_WIDTH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String LANE_DETECTION_LANE_WIDTH_HINT_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String LANE_DETECTION_MODE_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String LANE_DETECTION_EQUAL_LANE_WIDTH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final boolean LANE_DETECTION_AUTO_LANE_WIDTH_DEFAULT_VALUE = true;
	/**
	 * The int literal 5 is widened to the double 5.0 at compile time.
	 */
	public static final double LANE_DETECTION_LANE_WIDTH_HINT_DEFAULT_VALUE = 5;
	public static final int LANE_DETECTION_MODE_DEFAULT_VALUE = 0;
	public static final boolean LANE_DETECTION_EQUAL_LANE_WIDTH_DEFAULT_VALUE = true;
	
	//Lane Creation
	
	public static final String LANE_CREATION_X_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String LANE_CREATION_Y_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String LANE_CREATION_WIDTH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * Lane creation uses the same -1 default for x, y and width as ROI creation, but under
	 * separate keys, so the two sets of values are stored independently.
	 */
	public static final int LANE_CREATION_X_DEFAULT_VALUE = -1; 
	public static final int LANE_CREATION_Y_DEFAULT_VALUE = -1;
	public static final int LANE_CREATION_WIDTH_DEFAULT_VALUE = -1;
	
	//LaneGridCreation
	
	public static final String LANE_GRID_CREATION_LANE_WIDTH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	/**
	 * Lane grid creation has only a width and a count, and both defaults are -1 like the creation
	 * coordinates above.
	 */
	public static final String LANE_GRID_CREATION_LANE_COUNT_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final int LANE_GRID_CREATION_LANE_WIDTH_DEFAULT_VALUE = -1;
	public static final int LANE_GRID_CREATION_LANE_COUNT_DEFAULT_VALUE = -1;
	
	//Import and Export
	
	public static final String OBJECT_TEMPLATE_IMPORT_PATH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	/**
	 * The import and export paths have keys only; no default value is declared next to them in
	 * this class.
	 */
	public static final String OBJECT_TEMPLATE_EXPORT_PATH_PREF_ID = fromMaskedChars(toMaskedChars(""));

	
	//BackgroundCorrection
	
	public static final String BACKGROUND_METHOD_PREF_ID= fromMaskedChars(toMaskedChars(""));
	public static final String BACKGROUND_METHOD_PARAMETER_PREF_ID = fromMaskedChars(toMaskedChars(""));
	/**
	 * The background group pairs an int default with a double parameter default, each under its
	 * own key; the double 20 comes from an int literal widened to 20.0.
	 */
	public static final int BACKGROUND_METHOD_DEFAULT_VALUE = 4;
	public static final double BACKGROUND_METHOD_PARAMETER_DEFAULT_VALUE = 20;
	
	//BandDetection
	
	public static final String BAND_DETECTION_MIN_BAND_SLOPE_PREF_ID= fromMaskedChars(toMaskedChars(""));
	public static final String BAND_DETECTION_MIN_BAND_HEIGHT_PREF_ID= fromMaskedChars(toMaskedChars(""));
	public static final String BAND_DETECTION_BAND_INTENSITY_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String BAND_DETECTION_SMOOTH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * All four band detection defaults are doubles, so whole-number literals such as 50 widen to
	 * 50.0.
	 */
	public static final double BAND_DETECTION_MIN_BAND_SLOPE_DEFAULT_VALUE = 50;
	public static final double BAND_DETECTION_MIN_BAND_HEIGHT_DEFAULT_VALUE = 10;
	public static final double BAND_DETECTION_BAND_INTENSITY_DEFAULT_VALUE = 0;
	public static final double BAND_DETECTION_SMOOTH_DEFAULT_VALUE = 1;
	
	//BandCreation
	
	public static final String BAND_CREATION_ROI_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String BAND_CREATION_LANE_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String BAND_CREATION_RF_PREF_ID = fromMaskedChars(toMaskedChars(""));
	/**
	 * The f suffix is required because a bare 0.5 is a double literal and cannot be assigned to a
	 * float without a cast; 0.5 is exact in binary, so no rounding occurs.
	 */
	public static final float BAND_CREATION_RF_DEFAULT_VALUE = 0.5f;
	
	public static final int BAND_CREATION_ROI_INDEX_DEFAULT_VALUE = 1;
	public static final int BAND_CREATION_LANE_INDEX_DEFAULT_VALUE = 1;
	
	//SpecificBandCreation
	
	public static final String SPECIFIC_BAND_CREATION_ROI_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String SPECIFIC_BAND_CREATION_RF_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final float SPECIFIC_BAND_CREATION_RF_DEFAULT_VALUE = 0.5f;
	/**
	 * Unlike the band creation ROI index default of 1, this one is -1, and this group has no lane
	 * index key.
	 */
	public static final int SPECIFIC_BAND_CREATION_ROI_INDEX_DEFAULT_VALUE = -1;
	
	public static final String AUTO_NAMES_FILENAME_ID = fromMaskedChars(toMaskedChars(""));
	/**
	 * A plain literal rather than a computed one, so this default is a compile-time constant
	 * inlined into readers, while its key above is computed at runtime.
	 */
	public static final String AUTO_NAMES_FILENAME_DEFAULT_VALUE = "";
	
	//QuantBandDetemination
	
	public static final String ADD_QUANT_BAND_ROI_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	/**
	 * The band and lane quantification groups share one shape: ROI and lane indexes (plus a band
	 * index for bands) default to 1, and an int value defaults to 100.
	 */
	public static final String ADD_QUANT_BAND_LANE_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ADD_QUANT_BAND_BAND_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ADD_QUANT_BAND_VALUE_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final int ADD_QUANT_BAND_ROI_INDEX_DEFAULT_VALUE = 1;
	public static final int ADD_QUANT_BAND_LANE_INDEX_DEFAULT_VALUE = 1;
	public static final int ADD_QUANT_BAND_BAND_INDEX_DEFAULT_VALUE = 1;
	public static final int ADD_QUANT_BAND_VALUE_DEFAULT_VALUE = 100;
	
	//QuantLaneDetermination
	
	public static final String ADD_QUANT_LANE_ROI_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ADD_QUANT_LANE_LANE_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ADD_QUANT_LANE_VALUE_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final int ADD_QUANT_LANE_ROI_INDEX_DEFAULT_VALUE = 1;
	public static final int ADD_QUANT_LANE_LANE_INDEX_DEFAULT_VALUE = 1;
	public static final int ADD_QUANT_LANE_VALUE_DEFAULT_VALUE = 100;
	
	//ComputeQuant
	
	public static final String COMPUTE_QUANT_UNIT_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMPUTE_QUANT_FITTER_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMPUTE_QUANT_ALL_SINGLE_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMPUTE_QUANT_USEBG_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMPUTE_QUANT_FTO_ID = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * The compute-quant group mixes int and boolean defaults. Nothing in this class limits these
	 * ints to a range, so callers must validate whatever they read back under these keys.
	 */
	public static final int COMPUTE_QUANT_UNIT_DEFAULT_VALUE = 3;
	public static final int COMPUTE_QUANT_FITTER_DEFAULT_VALUE = 0;
	public static final int COMPUTE_QUANT_ALL_SINGLE_DEFAULT_VALUE = 0;
	public static final boolean COMPUTE_QUANT_USEBG_DEFAULT_VALUE = true;
	public static final boolean COMPUTE_QUANT_FTO_DEFAULT_VALUE = true;
	
	//AddNormReferenceBand
	
	public static final String ADD_NORM_BAND_ROI_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ADD_NORM_BAND_LANE_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	public static final String ADD_NORM_BAND_BAND_INDEX_ID = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * Normalization reference band indexes default to 1, like the quantification index defaults
	 * above.
	 */
	public static final int ADD_NORM_BAND_ROI_INDEX_DEFAULT_VALUE = 1;
	public static final int ADD_NORM_BAND_LANE_INDEX_DEFAULT_VALUE = 1;
	public static final int ADD_NORM_BAND_BAND_INDEX_DEFAULT_VALUE = 1;
	
	//ComputeNorm
	
	public static final String COMPUTE_NORM_VALUE_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMPUTE_NORM_UNIT_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMPUTE_NORM_SUM_MEAN_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMPUTE_NORM_USEBG_ID = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * The norm value default of 100 matches the quantification value defaults; the unit and
	 * sum/mean defaults are both 0.
	 */
	public static final int COMPUTE_NORM_VALUE_DEFAULT_VALUE = 100;
	public static final int COMPUTE_NORM_UNIT_DEFAULT_VALUE  = 0;
	public static final int COMPUTE_NORM_SUM_MEAN_DEFAULT_VALUE  = 0;
	public static final boolean COMPUTE_NORM_USEBG_DEFAULT_VALUE  = true;
	
	//Table
	
	//Project
	
	public static final String PREF_TABLEITEM_WIDTH = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_ROINAME = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_NUMBEROFLANES = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_ROIAREA = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_ROICOORDS = fromMaskedChars(toMaskedChars(""));
	/**
	 * Each table has its own column order key: this one for the project table, with
	 * PREF_TABLE_ROI_COLUMNORDER and PREF_TABLE_LANE_COLUMNORDER for the other two.
	 */
	public static final String PREF_TABLE_PROJECT_COLUMNORDER = fromMaskedChars(toMaskedChars(""));
	
	//RoiTable
	
	public static final String PREF_TABLEITEM_LANENAME = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_LANENUMBER = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * The raw volume keys come in pairs, with and without the WOBG suffix, for both the plain and
	 * the gap volume.
	 */
	public static final String PREF_TABLEITEM_LANERAWVOL = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_LANERAWVOLWOBG = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_LANERAWGAPVOL = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_LANERAWGAPVOLWOBG = fromMaskedChars(toMaskedChars(""));
	
	public static final String PREF_TABLEITEM_LANECALVOL = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_LANEQFACTOR = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_NUMBEROFBANDS = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_LANEAREA = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_LANECOORDS = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_LANECOMMENT = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLE_ROI_COLUMNORDER = fromMaskedChars(toMaskedChars(""));

	//LaneTable
	
	public static final String PREF_TABLEITEM_BANDNUMBER = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDNAME = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDRF = fromMaskedChars(toMaskedChars(""));
	
	public static final String PREF_TABLEITEM_BANDAREA = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDCOORDS = fromMaskedChars(toMaskedChars(""));

	public static final String PREF_TABLEITEM_BANDRAWVOL = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDRAWVOLWOBG = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDBGVOL = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDPORTIONLANE = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDPORTIONBANDS = fromMaskedChars(toMaskedChars(""));
	
	public static final String PREF_TABLEITEM_BANDPEAK = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDPEAKWOBG = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDCALVOL = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDNORMVOL = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDCALPORTIONBANDS = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDCALPORTIONLANE = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_TABLEITEM_BANDSF = fromMaskedChars(toMaskedChars(""));
	/**
	 * The column order key for the lane table is declared after all of its item keys, as in the
	 * other two table groups.
	 */
	public static final String PREF_TABLE_LANE_COLUMNORDER = fromMaskedChars(toMaskedChars(""));
	
	//RFLine
	
	public static final String PREF_RF_SNAP_TO_BANDS = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_RF_SNAP_TOLERANCE = fromMaskedChars(toMaskedChars(""));
	public static final String PREF_RF_CURVED = fromMaskedChars(toMaskedChars(""));
	
	//Dialog Messages
	
	public static final String DIAL_QUESTION_ROI_DEFAULT = fromMaskedChars(toMaskedChars(""));
	public static final String DIAL_INFO_NO_BANDS_FOUND = fromMaskedChars(toMaskedChars(""));
	/**
	 * Although grouped with the dialog message keys, this key carries the PREF_ prefix instead of
	 * DIAL_; the grouping has no effect on how it is stored or read.
	 */
	public static final String PREF_DO_AUTO_BRIGHTCONT = fromMaskedChars(toMaskedChars(""));
	public static final String DIAL_QUESTION_STANDARD_DEACTIVATE_BANDS= fromMaskedChars(toMaskedChars(""));
	
	//Color
	
	public static String PREF_COLOR_SATURATED_PIXELS = fromMaskedChars(toMaskedChars(""));
	/**
	 * From here on many keys drop final, so any class can reassign them at runtime. Because each
	 * is a single static field, a reassignment is seen by every later reader in the same class
	 * loader.
	 */
	public static String PREF_COLOR_ROI = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_ROI_SEL = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_LANE = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_LANE_SEL = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_BAND = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_BAND_SEL = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_BAND_PEAK_CROSS = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_QUANTHANDLE = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_NORMHANDLE = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_RFLINE = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_RFLINE_SEL = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_GRIMACELINE = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_GRIMACELINE_SEL = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_MOUSE_HOVER = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_TEXT_LABEL = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_TEXT_LABEL_SHADOW = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_BENDPOINTS = fromMaskedChars(toMaskedChars(""));
	public static String PREF_COLOR_BAND_PEAK_CROSS_SEL = fromMaskedChars(toMaskedChars(""));
	
	//Name pattern
	
	public static String PREF_NAMEPATTERN_ROI = fromMaskedChars(toMaskedChars(""));
	/**
	 * The name pattern keys are likewise non-final and computed during initialization.
	 */
	public static String PREF_NAMEPATTERN_LANE = fromMaskedChars(toMaskedChars(""));
	public static String PREF_NAMEPATTERN_BAND = fromMaskedChars(toMaskedChars(""));
	
	//Workflow
	
	public static String PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED = fromMaskedChars(toMaskedChars(""));
	
	//Roi creation
	
	public static String PREF_WORKFLOW_LANES_CREATE_ROI = fromMaskedChars(toMaskedChars(""));
	
	//Lane creation
	
	public static String PREF_WORKFLOW_LANES_ADD = fromMaskedChars(toMaskedChars(""));
	public static String PREF_WORKFLOW_LANES_REMOVE = fromMaskedChars(toMaskedChars(""));
	
	public static String PREF_WORKFLOW_LANES_ADD_GRIMACE = fromMaskedChars(toMaskedChars(""));
	
	//Band detection
	
	public static String PREF_WORKFLOW_BANDS_ADD = fromMaskedChars(toMaskedChars(""));
	public static String PREF_WORKFLOW_BANDS_REMOVE = fromMaskedChars(toMaskedChars(""));
	
	//Rf line creation
	
	public static String PREF_WORKFLOW_RF_ADD = fromMaskedChars(toMaskedChars(""));

	public static String PREF_WORKFLOW_RF_REFERENCE = fromMaskedChars(toMaskedChars(""));
	
	//Quantification
	
	public static String PREF_WORKFLOW_QUANT_BAND_ADD = fromMaskedChars(toMaskedChars(""));
	
	public static String PREF_WORKFLOW_QUANT_LANE_ADD = fromMaskedChars(toMaskedChars(""));
	
	public static String PREF_WORKFLOW_QUANT_REMOVE = fromMaskedChars(toMaskedChars(""));
	
	//Norm
	
	public static String PREF_WORKFLOW_NORM_ADD = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * The workflow keys for each step follow the same non-final pattern, and none has a default
	 * value declared in this class.
	 */
	public static String PREF_WORKFLOW_NORM_REMOVE = fromMaskedChars(toMaskedChars(""));

	//Report
	
	public static String PREF_SETTINGS_LABIMAGE_TLC_HOME = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * The report keys return to final; some of them have defaults in the REPORT_*_PREF_VALUE
	 * fields further down, while the address and logo keys do not.
	 */
	public static final String REPORT_SHOW_HEADER_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_COMPANY_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String REPORT_STREET_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String REPORT_ZIP_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String REPORT_CITY_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String REPORT_PHONE_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String REPORT_MAIL_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_LOGO_PATH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_TYPE_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_LANE_SELECTION_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String REPORT_SELECTED_LANES_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String REPORT_ACTIVE_COLUMNS_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_SHOW_PREF_ID = fromMaskedChars(toMaskedChars(""));

	public static final String REPORT_SAVE_DIRECTORY_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_ANNOTATION_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_BIG_IMAGE_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_QUANTIFICATION_SHOW_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	public static final String REPORT_QUANTIFICATION_SAVE_DIRECTORY_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * The report type default is an int literal and so is inlined into readers like the other
	 * numeric defaults.
	 */
	public static final int REPORT_TYPE_PREF_VALUE = 1;
	
	public static final boolean REPORT_SHOW_HEADER_PREF_VALUE = false;

	/**
	 * These three string defaults are plain literals and therefore constant expressions, unlike
	 * the directory defaults below.
	 */
	public static final String REPORT_LANE_SELECTION_PREF_VALUE = "";
	public static final String REPORT_SELECTED_LANES_PREF_VALUE = "";
	public static final String REPORT_ACTIVE_COLUMNS_PREF_VALUE = "";
	public static final boolean REPORT_SHOW_PREF_VALUE = false;

	/**
	 * The string is fixed once during initialization from basePath, the running platform's
	 * separator and a computed suffix, so a JVM on Windows stores a backslash where one on Linux
	 * stores a slash.
	 */
	public static final String REPORT_SAVE_DIRECTORY_PREF_VALUE = basePath +  File.separator + fromMaskedChars(toMaskedChars(""));
	public static final boolean REPORT_ANNOTATION_PREF_VALUE = true;
	public static final boolean REPORT_BIG_IMAGE_PREF_VALUE = false;
	public static final boolean REPORT_QUANTIFICATION_SHOW_PREF_VALUE = false;

	/**
	 * Built the same way as the report directory default, from the same basePath and separator but
	 * with its own suffix.
	 */
	public static final String REPORT_QUANTIFICATION_SAVE_DIRECTORY_PREF_VALUE = basePath +  File.separator + fromMaskedChars(toMaskedChars(""));
	
	//Table Export
	
	public static final String EXPORT_TABLE_PATH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String EXPORT_TABLE_FILETYPE_PREF_ID = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * The table export path default is assembled once at initialization in the same basePath,
	 * separator and suffix form.
	 */
	public static final String EXPORT_TABLE_PATH_DEFAULT_VALUE = basePath + File.separator + fromMaskedChars(toMaskedChars(""));
	public static final int EXPORT_TABLE_FILETYPE_DEFAULT_VALUE = 0;
	
	//Command Parameter Export
	
	public static final String COMMAND_PARAMETER_EXPORT_IMAGE_PATH_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMMAND_PARAMETER_EXPORT_IMAGE_FILETYPE_PREF_ID = fromMaskedChars(toMaskedChars(""));
	public static final String COMMAND_PARAMETER_EXPORT_IMAGE_TYPE_PREF_ID = fromMaskedChars(toMaskedChars(""));

	/**
	 * The image export path default uses the same assembly; the two int defaults that follow are
	 * plain literals.
	 */
	public static final String COMMAND_PARAMETER_EXPORT_IMAGE_PATH_DEFAULT_VALUE = basePath + File.separator + fromMaskedChars(toMaskedChars(""));
	public static final int COMMAND_PARAMETER_EXPORT_IMAGE_FILETYPE_DEFAULT_VALUE = 0;
	public static final int COMMAND_PARAMETER_EXPORT_IMAGE_TYPE_DEFAULT_VALUE  = 0;
	
	//Project comparison
	
	public static final String PROJECT_COMPARISON_COLOR_PREFIX = fromMaskedChars(toMaskedChars(""));
	/**
	 * These two are named as prefixes rather than full keys, and nothing in this class combines
	 * them with other text.
	 */
	public static final String PROJECT_COMPARISON_SUBSTITUTION_PREFIX = fromMaskedChars(toMaskedChars(""));
	
	public static final String PROJECT_COMPARISON_SHOW_OVERLAY_IN_ANALYSIS_TAB = fromMaskedChars(toMaskedChars(""));
	public static final String PROJECT_COMPARISON_COLOR_TABLE_BACKGROUND = fromMaskedChars(toMaskedChars(""));
	
	/**
	 * Public, non-final flag that starts false each time the class is initialized; this class
	 * never changes it.
	 */
	public static boolean initialized = false;
	
	// Single-character strings get their first char pre-masked
	private static char[] toMaskedChars(String value) {
		// toCharArray gives a fresh array, so the XOR below and the one in fromMaskedChars change
		// only this copy, never the argument string.
		char[] chars = value.toCharArray();
		int length;
		// The body runs once. Any length other than 1, including 0, returns at once, and reaching
		// the loop condition requires length 1, which fails the test.
		do {
			length = chars.length;
			if (length != 1) {
				return chars;
			}
		} while (length == 0);
		// For a one-char input, this XORs the first char with 0x6b, and fromMaskedChars XORs it
		// again with 110, since both operations apply to index 0.
		chars[0] ^= 0x6b;
		return chars;
	}
	
	// XORs every char with a five-value rotating key and returns the interned result
	private static String fromMaskedChars(char[] chars) {
		// Works in place, so the array no longer holds its input afterwards; every caller here
		// passes the fresh array just returned by toMaskedChars.
		int i = 0;
		while (i < chars.length) {
			int key;
			// i % 5 cycles the key through positions 0 to 4, so a seven-char array uses keys 110,
			// 61, 50, 73 and 107, then 110 and 61 again for indexes 5 and 6.
			switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 107;
					break;
			}
			// XOR is its own inverse, so running the same array through this loop twice restores
			// its input; an empty array skips the loop entirely.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// intern returns the canonical instance from the JVM string pool, so two computed keys
		// with the same characters are the same object and == between them holds.
		return new String(chars).intern();
	}
	
}
