package com.obnozo.labimage.tlc.external;

import com.obnozo.labimage.core.charting.external.view.LIChartInput;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;

import ij.process.ImageProcessor;

import org.jfree.data.xy.XYSeries;

public class LINodeEditPartLaneTlc extends Lane1DEditPart {

	public LIChartInput getChartInput(){
		return super.getChartInput();
	}
		
	
	/** 
	 * Use this method to get ImageProcessor Data of LaneDisplay Image. 
	 * */
	public ImageProcessor getLaneDisplayImage(){
		return super.getLaneDisplayImage();
	}
	
	public void redrawLaneDisplayImage(){
		super.redrawLaneDisplayImage();	
	}
	
	
	  /** Returns the data series of this lane. 
	   *  @return  the XY series of the lane data
	   */
	public  XYSeries[] getXYSeries(){
		return super.getXYSeries();
	}

}
