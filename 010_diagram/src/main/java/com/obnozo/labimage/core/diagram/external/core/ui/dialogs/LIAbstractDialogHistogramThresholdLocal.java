/*
 * Abstract local-threshold preview dialog over LocalThresholdPreviewDialog. The constructor
 * forwards the method names and choice, c, contrast, radius, channel, LUT inversion, circularity
 * and size limits, and the preview and measurement flags, and the getters read values back from
 * the superclass. Construction also touches static state that other dialogs read.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.threshold.LocalThresholdPreviewDialog;

import ij.process.ImageProcessor;

import org.eclipse.swt.widgets.Shell;

public abstract class LIAbstractDialogHistogramThresholdLocal extends LocalThresholdPreviewDialog {

	/**
	 * Refers to the same array as LocalThresholdPreviewDialog.methodNames, so changes to its
	 * elements through either name are seen by both; the field itself is not final.
	 */
	public static String[] METHODS_LOCAL_THRESHOD = LocalThresholdPreviewDialog.methodNames;
	
	public LIAbstractDialogHistogramThresholdLocal(Shell shell,
			ImageProcessor imageProcessor, final String[] methodNames,
			final int method, final double c, final double contrast, final int radius,
			final int channel, final boolean isInvertedLut, final double minCircularity,
			final double maxCircularity, final double minSize, final double maxSize, 
			final boolean previewEnabled, final int measureFlags) {
		super(shell, imageProcessor, methodNames,
			method, c, contrast, radius,
			channel, isInvertedLut, minCircularity,
			maxCircularity, minSize, maxSize, 
			previewEnabled, measureFlags);
		// While LIEditorUtil.invertedEditorFlag is true, each construction increments
		// LIAbstractTitleAreaDialogSaveBounds.openCount, which LISWTCalendarDialog later reads.
		if (LIEditorUtil.invertedEditorFlag) {
			LIAbstractTitleAreaDialogSaveBounds.openCount++;
		}
		
	}
	
	protected void okPressed() {
		super.okPressed();
	}
	
	protected int getChannelValue() {
		return super.getChannelValue();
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
	
	protected int getMethod() {
		return super.getMethod();
	}
	
	public int getRadius () {
		return super.getRadius();
	}
	
	public double getFirst() {
		return super.getFirst();
	}
	
	public double getSecond() {
		return super.getSecond();
	}
	
	public boolean isInvert () {
		return super.isInvert();
	}
	

}
