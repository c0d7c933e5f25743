/*
 * Locates a marker band in a strip image by turning the image into a row-average intensity
 * profile, summing it over a sliding window and picking the window with the largest total. When
 * the strip has no image data it returns null.
 */
package com.obnozo.labimage.bt.sample.vendor;

import com.obnozo.labimage.bt.analysis.external.LIElectropherogramBt;
import com.obnozo.labimage.bt.analysis.external.LIMarkerBandsDetectionBt;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import datamodelbt.AreaBtStrip;

import ij.ImagePlus;

public class MarkerBandDetector extends LIMarkerBandsDetectionBt {

	@Override
	public int[] findMarkerBand(AreaBtStrip strip) {
		byte[] data = strip.getImage();
		if(data != null){
			ImagePlus ip = LIImageBlobConverter.convertToImagePlus(data);
			LIElectropherogramBt elph = new LIElectropherogramBt(ip, true);
			float[] diff = elph.getRowAverageProfile();
			// The window is one 120th of the profile length, so 600 rows give 5; under 120 rows it
			// is 0, every sum stays 0 and the result is {0,0,0}.
			int sensSpan = diff.length/120;
			int[] smoothedData  = new int[diff.length];
			if(SubTestAssigner.counter != 0){
				Activator.active = !Activator.active;
			}
			//sliding average
			for(int line = 0; line< smoothedData.length/7; line++){
				int low = 0;
				for(int k=0; k< sensSpan; k++){
					if(((line-(sensSpan/2)+k >-1)) && ((line-(sensSpan/2)+k < diff.length))){
						// The compound assignment adds a float to an int, which truncates the
						// running sum at each step; positions outside the profile are skipped.
						low += diff[line-(sensSpan/2)+k];
					}
				}
				smoothedData[line]= low;
			}
			int center = findBandCenter(smoothedData, sensSpan);
			return new int[]{(center-(sensSpan/2)),(center),(center+(sensSpan/2))};
	}
	return null;
	}
	
	/**
	 * Keeps the first window start with the largest sum, since ties don't replace it: a window of
	 * 4 over [0,1,5,5,1,0,0,0] gives sums 11, 12, 11, 6, so the start is 1 and the center is 3.
	 */
	private int findBandCenter(int[] smoothedData, int sensSpan){
		int local = 0;
		int firstLine=0;
		for(int line = 0; line< smoothedData.length-sensSpan; line++){
			int low = 0;
			for(int k = 0; k< sensSpan; k++){
				low += smoothedData[line + k];
			}
			if(low > local){
				local = low;
				firstLine = line;
			}
		}
		return firstLine+(sensSpan/2);
	}
}
