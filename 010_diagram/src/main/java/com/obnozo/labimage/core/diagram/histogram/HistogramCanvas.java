/*
 * Draws a histogram of the model's preview image on a double-buffered SWT canvas. Every paint
 * recomputes the bins, draws a vertical axis label, the channel name and min/max labels under the
 * x-axis, and then both axes. It scales each bin to a one-pixel-wide bar. Subclasses draw
 * threshold markings through showThresholdValues, and a red line marks the current threshold on
 * top of them. The margin and size fields set the plot area; the layout minimums are read from
 * them only at construction time.
 */
package com.obnozo.labimage.core.diagram.histogram;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.threshold.AbstractThresholdGlobalDialog;

import ij.ImagePlus;
import ij.process.ShortProcessor;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public abstract class HistogramCanvas extends Canvas {

	/**
	 * Last computed bins. The value is kept when the model has no preview image, so the previous
	 * histogram is redrawn.
	 */
	private int[] histogram;
	private AbstractThresholdGlobalDialog model;
	/**
	 * Marker position in bin units, or raw 16-bit units for a ShortProcessor. Values of 0 or below
	 * draw no marker.
	 */
	private float threshold;

	private int horizontalMargin = 20;
	private int verticalMargin = 20;
	/**
	 * With the default margins the plot area is 300-40 = 260 px wide and 150-40 = 110 px high.
	 */
	private int height = 150;
	private int width = 300;

	
	public HistogramCanvas(AbstractThresholdGlobalDialog model , Composite parent, int style) {
		// DOUBLE_BUFFERED avoids flicker, because the whole histogram is repainted on every paint
		// event.
		super(parent, style | SWT.BORDER | SWT.DOUBLE_BUFFERED);
		this.model = model;

		// Called while the size fields still hold their defaults, so the minimum size is 300x150
		// unless a subclass overrides the getters.
		this.setLayoutData(createLayoutData());
		
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {	
				paintHistogram(e.gc);
			}
		});
		
	}
	
	/**
	 * Create the GridData
	 */
	private Object createLayoutData() {
		
		GridData data = new GridData();
		data.horizontalAlignment = SWT.CENTER;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.minimumWidth = getWidth();
		data.minimumHeight =getHeight();
		
		return data;
	}
	
	public void paintHistogram(GC gc) {
		
		// get the histogram from the model if there is a preview image
		if (this.model.getPreviewImage() != null){
			// Rebuilds the bins from the preview image on every paint, so the chart follows the
			// model without any explicit refresh call.
			histogram = new ImagePlus("", model.getPreviewImage()).getStatistics().histogram;
		}
		
		// draw the rotated y-axis label
	    Transform transform = new Transform(Display.getDefault());
	    // Coordinates passed to drawText below are in the rotated space, which makes the label run
	    // vertically near the left edge.
	    transform.rotate(-90);
	    gc.setTransform(transform);
	    String text = Messages.AbstractCanvasHistogram_0;
	    gc.drawText(text,-1*height + verticalMargin + gc.textExtent(text).x/2, gc.textExtent(text).y/2 - 2, SWT.DRAW_TRANSPARENT |  
	        SWT.DRAW_DELIMITER |
	        SWT.DRAW_TAB|
	        SWT.DRAW_MNEMONIC);
	    if (transform != null && ! transform.isDisposed()) {
	    	transform.dispose();
	    }
	    
	    // A fresh identity transform undoes the rotation before the horizontal labels are drawn.
	    transform = new Transform(Display.getDefault());
	    gc.setTransform(transform);
	    transform.dispose();
	    // Usable x-axis length. With the defaults it is 300 - 2*20 = 260.
	    int w = width-2*horizontalMargin;
	    String selectedChannel= model.getSelectedChannelName();
		gc.drawString(model.getSelectedChannelName(), horizontalMargin + w/2-gc.textExtent(selectedChannel).x/2, height-verticalMargin);
		
		String minThresholdValue = String.valueOf(model.getMinThresholdMinValue());
		String maxThresholdValue = String.valueOf(model.getMaxThresholdMaxValue());
		// The min label is centred on the axis origin and the max label on the far end of the
		// x-axis.
		gc.drawString(minThresholdValue, horizontalMargin-gc.textExtent(minThresholdValue).x/2, height-verticalMargin);
		gc.drawString(maxThresholdValue, horizontalMargin+ w-gc.textExtent(maxThresholdValue).x/2, height-verticalMargin);
		
		// draw the x-axis
		gc.drawLine(horizontalMargin, height-verticalMargin, width-horizontalMargin, height-verticalMargin);
		
		// draw the y-axis
		gc.drawLine(horizontalMargin, height-verticalMargin, horizontalMargin, verticalMargin);
		
		// calc scale ratio
		double h = findMaxCount(histogram);
		// Counts per pixel of plot height. A peak of 5500 over 110 px gives a scale of 50, so a
		// bin of 1000 draws a 20 px bar.
		double scale = h/(height-2*verticalMargin);
		
		// flip the editor state while the panel layout state is set
		if (HistogramPanel.updatingLayout) {
			LIEditorUtil.layoutToggle = !LIEditorUtil.layoutToggle;
		}
		
		// draw the histogram
		for (int i = 1; histogram != null && i < histogram.length; i++) {
			int j = (int) (histogram[i]/scale);
			gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
			gc.drawLine(i+horizontalMargin, 
				    height-verticalMargin, 
				    i+horizontalMargin, 
				    height-j-verticalMargin);
		}

		// showThresholdValues starts with this dark green foreground. The red threshold line is
		// drawn after it, so the line stays on top.
		gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN));
		showThresholdValues(gc);
		// draw the threshold
		gc.setForeground(ColorConstants.red);
		if(threshold > 0){
				
			if(model.getWorkImageProcessor() instanceof ShortProcessor){
				// A 16-bit threshold is divided by 256 to reach bin units. For example, 32768 maps
				// to bin 128, which is x = 148.
				gc.drawLine((int)threshold/256+horizontalMargin, verticalMargin, (int)threshold/256+horizontalMargin, height-verticalMargin);
				if (!HistogramPanel.updatingLayout) {
					return;
				}
			}
			gc.drawLine((int)threshold+horizontalMargin, verticalMargin, (int)threshold+horizontalMargin, height-verticalMargin);

		}
	}
	

	/**
	 * Draws the subclass's threshold markings inside the plot area. It is called on every paint
	 * after the bars have been drawn.
	 */
	protected abstract void showThresholdValues(GC gc);

	/**
	 * Finds the maximum count in the specified histogram data.
	 * 
	 * @param histogramData
	 *            bins of the histogram
	 * @return the highest count in <code>histogramData</code> or <code>0</code>
	 *         if <code>histogramData</code> is <code>null</code>
	 */
	private static int findMaxCount(int[] histogramData) {

		// A null histogram yields 0. A non-null array needs at least two entries, because reading
		// starts at index 1.
		int maxCount = 0;
		if (histogramData != null) {
			final int length = histogramData.length;
			// Bin 0 is ignored, so {900, 3, 7, 5} gives 7.
			maxCount = histogramData[1];
			for (int i = 2; i < length; ++i) {
				if (histogramData[i] > maxCount) {
					maxCount = histogramData[i];
				}
			}
		}
		return maxCount;
	}

	public float getThreshold() {
		return threshold;
	}

	/**
	 * Only stores the value. A repaint is needed before the marker appears.
	 */
	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}


	/**
	 * @return the horizontalMargin
	 */
	public int getHorizontalMargin() {
		return horizontalMargin;
	}


	/**
	 * @param horizontalMargin the horizontalMargin to set
	 */
	public void setHorizontalMargin(int horizontalMargin) {
		this.horizontalMargin = horizontalMargin;
	}


	/**
	 * @return the verticalMargin
	 */
	public int getVerticalMargin() {
		return verticalMargin;
	}


	/**
	 * @param verticalMargin the verticalMargin to set
	 */
	public void setVerticalMargin(int verticalMargin) {
		this.verticalMargin = verticalMargin;
	}


	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}


	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		// Changing the size after construction affects drawing but not the GridData minimums set
		// in the constructor.
		this.height = height;
	}


	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}


	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	
	
}
