/*
 * Static access to the lane image rendering of LaneImageUtils, with named interpolation codes.
 */
package com.obnozo.labimage.tlc.external;

import com.obnozo.labimage.tlc.edit.parts.lane.LaneImageUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import ij.process.ImageProcessor;

public class LIHelperLaneImage extends LaneImageUtils {
	
	/**
	 * Interpolation codes 0 to 2, passed as the int interpolation argument of getLaneImage.
	 */
	public static final int NEAREST_NEIGHBOR	= 0;
	public static final int BILINEAR			= 1;
	public static final int BICUBIC				= 2;
	
	/**
	 * Passes every argument unchanged to getLaneImage2 and returns its ImageProcessor.
	 */
	public static ImageProcessor getLaneImage(NOAbstractNodeEditPartLaneTlc laneEditPart, boolean antialiasing, boolean background, boolean grid, int interpolation){
		return getLaneImage2(laneEditPart, antialiasing, background, grid, interpolation);
		
	}
	
}
