/*
 * Runs a named local threshold method on an ImageProcessor through ThresholdMethods.applyMethod
 * and returns its result array. It also keeps a static counter that LIAutoThreshold reads.
 */
package com.obnozo.labimage.core.math.external.segmentation;

import com.obnozo.labimage.core.math.function.MathConfig;
import com.obnozo.labimage.core.math.segmentation.ThresholdMethods;

import ij.process.ImageProcessor;

public class LILocalThreshold extends ThresholdMethods{

	/**
	 * Shared by all callers; it goes up by one for each exec call that ends while
	 * MathConfig.invertOutput is true.
	 */
	public static int callCount = 0;

	public static Object[] exec(ImageProcessor pImageProcessorInput, String pMethod,int pRadiusParam, double pParameter1Param, double pParameter2Param, boolean pWhiteParam){

		// Copied before applyMethod, so the counter that gets written back is the value read
		// before the call plus one.
		int lCallCount = callCount;
		Object[] r = applyMethod(pImageProcessorInput,pMethod,pRadiusParam,pParameter1Param,pParameter2Param,pWhiteParam);

		if(MathConfig.invertOutput){

			lCallCount++;
			callCount = lCallCount;

		}

		return r;

	}

}
