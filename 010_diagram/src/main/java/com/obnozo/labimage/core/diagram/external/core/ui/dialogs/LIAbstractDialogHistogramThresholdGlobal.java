/*
 * Abstract global-threshold dialog over an ImageJ ImageProcessor that re-exposes
 * AbstractThresholdGlobalDialog. The constructor forwards the threshold range, channel, thresith
 * value, circularity and size limits, invert flag and measurement flags, and each getter reads its
 * value back from the superclass. No state is added here, so all values live in the superclass.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.threshold.AbstractThresholdGlobalDialog;

import ij.process.ImageProcessor;

import org.eclipse.swt.widgets.Shell;

public abstract class LIAbstractDialogHistogramThresholdGlobal extends AbstractThresholdGlobalDialog {

	/**
	 * All twelve arguments reach the superclass in the order received, so swapping two arguments
	 * of the same type, such as minSize and maxSize, still compiles but changes behaviour.
	 */
	public LIAbstractDialogHistogramThresholdGlobal(
			Shell shell, ImageProcessor workImageProcessor,
			final int minThresholdValue, final int maxThresholdValue,
			final int channelValue, final int thresith,
			final double minCircularity, final double maxCircularity,
			final double minSize, final double maxSize,
			final boolean invert, final int measureFlags) {
		
		super(shell, workImageProcessor, minThresholdValue, 
				maxThresholdValue,
				channelValue,
				thresith,
				minCircularity,
				maxCircularity,
				minSize,
				maxSize,
				invert,
				measureFlags);
}
	
	protected void okPressed() {
		super.okPressed();
	}

	public int getMinThresholdValue() {
		return super.getMinThresholdValue();
	}
	
	public int getMaxThresholdValue() {
		return super.getMaxThresholdValue();
	}
	
	protected int getChannelValue() {
		return super.getChannelValue();
	}
	
	public int getThresholdMode() {
		return super.getThresholdMode();
	}
	
	public double getMinCircularity() {
		return super.getMinCircularity();
	}
	
	public double getMaxCircularity() {
		return super.getMaxCircularity();
	}
	
	public double getMinSize() {
		return super.getMinSize();
	}
	
	public double getMaxSize() {
		return super.getMaxSize();
	}
	
	public ImageProcessor getWorkImageProcessor () {
		return super.getWorkImageProcessor();
	}
	
}
