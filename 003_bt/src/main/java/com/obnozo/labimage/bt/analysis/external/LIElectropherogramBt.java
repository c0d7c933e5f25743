/*
 * Puts ProfileAnalyzer under a public type. The constructor passes the image and the calibration
 * choice to the superclass, and both row-average profile getters only call the superclass.
 */
package com.obnozo.labimage.bt.analysis.external;

import com.obnozo.labimage.bt.analysis.ProfileAnalyzer;

import ij.ImagePlus;

public class LIElectropherogramBt extends com.obnozo.labimage.bt.analysis.ProfileAnalyzer{

	public LIElectropherogramBt(ImagePlus etgImage,
			boolean calibrationNeeded){
		super(etgImage, calibrationNeeded);
	}
	
	@Override
	public float[] getRowAverageProfileCalibrated(){
		return super.getRowAverageProfileCalibrated();
	}
	
	@Override
	public float[] getRowAverageProfile(){
		return super.getRowAverageProfile();
	}
	
}
