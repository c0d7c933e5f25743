/*
 * Runs the inherited automatic threshold on an ImagePlus and returns its result array. It also
 * reads LILocalThreshold.callCount and may flip the shared MathConfig.invertOutput flag, so the
 * order of calls between the two classes affects later output.
 */
package com.obnozo.labimage.core.math.external.segmentation;

import com.obnozo.labimage.core.math.function.MathConfig;
import com.obnozo.labimage.core.math.segmentation.AutoThresholdBase;

import ij.ImagePlus;

public class LIAutoThreshold extends AutoThresholdBase{

	public static Object[] exec(ImagePlus pImagePlusInput, String pMethod, boolean pIgnoreBlackParam, boolean pIgnoreWhiteParam, boolean pWhiteObjectsParam, 
			boolean pUseStackHistParam, boolean pIgnore2DParam, boolean pDebugParam) {
		
		// The counter is read before thresholding, so a change made to it during
		// applyAutoThreshold does not alter the decision below.
		int lCallCount = LILocalThreshold.callCount;
		Object[] r = applyAutoThreshold(pImagePlusInput,pMethod,pIgnoreBlackParam,pIgnoreWhiteParam,pWhiteObjectsParam,pUseStackHistParam,pIgnore2DParam,pDebugParam);

		if(lCallCount!=0){
			MathConfig.invertOutput = !MathConfig.invertOutput;
		}

		return r;
	}

}
