/*
 * Feature identifier constants: two long codes, then int indices that run from 0 to 31 with no
 * gaps or repeats.
 */
package com.obnozo.labimage.tlc.nobf.modules;

/**
 * 
 * {@link ModulesTLC} is used to declare Constants which represent Feature IDs.
 * <BR/>
 * Be cautious, if you add new Constants.
 *
 */
public interface ModulesTLC {
	
	/**
	 * These two are long, unlike the int indices below, so they cannot be mixed up with them in an
	 * int comparison.
	 */
	public static final long OBNOZO_FC				= 100827L;
	
	public static final long LABIMAGETLC_PC			= 440L;
	
	/**
	 * Each index must stay distinct, because two names that share a number cannot be told apart by
	 * any code that compares them.
	 */
	public static final int PREPROCESSING			= 0;
	public static final int LANE_AUTOMATIC			= 1;
	public static final int OD_CALIBRATION			= 2;
	public static final int BACKGROUND_REDUCTION	= 3;
	public static final int RF		                = 4;
	public static final int NAME_IMPORT	            = 5;
	public static final int MACRO		            = 6;
	public static final int QUANT	                = 7;
	public static final int NORM	                = 8;
	public static final int REPORT	                = 9;
	public static final int REPORT_EXPORT	        = 10;
	public static final int EXTENDED_MACRO	        = 11;
	public static final int GxP	                	= 12;
	public static final int OBJECT_TEMPLATES	    = 13;
	public static final int TABLE_VALUES	     	= 14;
	public static final int SMILING_CORR	     	= 15;
	public static final int MULTIPLE_ROIS	     	= 16;
	public static final int LANE_GRID		     	= 17;
	
	/**
	 * Ten unnamed slots hold 18 through 27, so the extension indices begin at 28.
	 */
	public static final int FREE_1	     			= 18;
	public static final int FREE_2	     			= 19;
	public static final int FREE_3	     			= 20;
	public static final int FREE_4	     			= 21;
	public static final int FREE_5	     			= 22;
	public static final int FREE_6	     			= 23;
	public static final int FREE_7	     			= 24;
	public static final int FREE_8	     			= 25;
	public static final int FREE_9	     			= 26;
	public static final int FREE_10	     			= 27;
	
	/**
	 * A new constant would take 32 to keep the run free of gaps.
	 */
	public static final int EXTENSION_DENDROGRAM	     			= 28;
	public static final int EXTENSION_DENDROGRAM_MULTI	     		= 29;
	public static final int EXTENSION_PROJECT_COMPARISION     		= 30;
	public static final int EXTENSION_PROJECT_COMPARISION_CUSTOM    = 31;
}
