/*
 * Draws the model's minimum and maximum thresholds on the histogram plot. Each threshold is drawn
 * as a translucent vertical line, and the range between them is filled with a translucent band.
 * Values from a 16-bit ShortProcessor are divided by 255 to reach pixel columns. All other values
 * are used as columns directly, offset by the left margin.
 */
package com.obnozo.labimage.core.diagram.histogram;

import com.obnozo.labimage.core.diagram.threshold.AbstractThresholdGlobalDialog;

import ij.process.ShortProcessor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ThresholdHistogramCanvas extends HistogramCanvas{
	
	/**
	 * Kept here because the model field of the superclass is private.
	 */
	private AbstractThresholdGlobalDialog model;

	public ThresholdHistogramCanvas(AbstractThresholdGlobalDialog model , Composite parent, int style) {
		super(model, parent, style);
		this.model = model;
		
	}

	/**
	 * show the different thresholds
	 * @param gc
	 */
	@Override
	protected void showThresholdValues(GC gc) {
		
		// draw the minimumThreshold
		gc.setAlpha(20);
		gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED));
		// For 16-bit data, a minimum of 25500 becomes column 100, which is x = 120 with the
		// default margin.
		if(model.getWorkImageProcessor() instanceof ShortProcessor){
			gc.drawLine(getHorizontalMargin()+model.getMinThresholdValue()/255, 
					getHeight()-getVerticalMargin(),getHorizontalMargin()+model.getMinThresholdValue()/255, getVerticalMargin());
		}else{
			gc.drawLine(getHorizontalMargin()+model.getMinThresholdValue(), 
					getHeight()-getVerticalMargin(),getHorizontalMargin()+model.getMinThresholdValue(), getVerticalMargin());
		}
		
		// draw the maximum Threshold 
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN));
		if(model.getWorkImageProcessor() instanceof ShortProcessor){
			gc.drawLine(getHorizontalMargin()+model.getMaxThresholdValue()/255, 
					getHeight()-getVerticalMargin(),getHorizontalMargin()+model.getMaxThresholdValue()/255, getVerticalMargin());
		}else{
			gc.drawLine(getHorizontalMargin()+model.getMaxThresholdValue(), 
					getHeight()-getVerticalMargin(),getHorizontalMargin()+model.getMaxThresholdValue(), getVerticalMargin());
		}
		// draw the selected values
		if(model.getWorkImageProcessor() instanceof ShortProcessor){		
			// The band width is max/255 - min/255. If the maximum is below the minimum, the width
			// is negative.
			gc.fillRectangle(getHorizontalMargin()+model.getMinThresholdValue()/255, 
				getVerticalMargin(), 
				model.getMaxThresholdValue()/255 - model.getMinThresholdValue()/255 , 
				getHeight()-2*getVerticalMargin());					
		}else{			
			gc.fillRectangle(getHorizontalMargin()+model.getMinThresholdValue(), 
					getVerticalMargin(), 
					model.getMaxThresholdValue() - model.getMinThresholdValue(), 
					getHeight()-2*getVerticalMargin());
			
		}
		// Restores full opacity so that the red threshold line drawn afterwards in paintHistogram
		// is opaque.
		gc.setAlpha(255);
	
	}	
}
