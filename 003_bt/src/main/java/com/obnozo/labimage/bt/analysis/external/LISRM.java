package com.obnozo.labimage.bt.analysis.external;

import com.obnozo.labimage.bt.analysis.ImageRegionSegmenter;

import ij.process.ImageProcessor;

/**
 * Wrapper class for the SRM segmenter.
 *
 */
public class LISRM extends ImageRegionSegmenter{
	
	public LISRM(){
		super();
	}

	/**
	 * Segments the given image
	 * @param ip the grey value image to be segmented
	 * @param Q parameter q for SRM algorithm
	 * @return segmented image
	 */	
	@Override
	public ImageProcessor segmentRegions(ImageProcessor ip, int Q){
		return super.segmentRegions(ip, Q);
	}
}
