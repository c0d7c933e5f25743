/*
 * Exposes statistical region merging on an ImagePlus under this package by forwarding the
 * constructors, srm and setQ to StatisticalRegionMergingBase.
 */
package com.obnozo.labimage.core.math.external.segmentation;

import com.obnozo.labimage.core.math.segmentation.StatisticalRegionMergingBase;

import ij.ImagePlus;

public class LIStatisticalRegionMerging extends StatisticalRegionMergingBase {

	/**
	 * Mode values passed to srm to pick the kind of output image; the base class decides how each
	 * value is handled.
	 */
	public static final int MODE_AVERAGE               = 0;
	public static final int MODE_REGION_INDEX          = 1;
	public static final int MODE_BINARY_STACK_REGION_INDEX          = 2;
	public static final int MODE_BINARY_STACK_AVERAGE          = 3;

	/**
	 * The float given here is passed to the base constructor unchanged; setQ later replaces it
	 * through the base class.
	 */
	public LIStatisticalRegionMerging(ImagePlus _imp, float _q){
		super(_imp, _q);

	}

	public LIStatisticalRegionMerging(ImagePlus _imp) {
		super(_imp);
	}

	@Override
	public ImagePlus srm(int mode) {
		return super.srm(mode);
	}


	@Override
	public void setQ(float q) {
		super.setQ(q);
	}

}
