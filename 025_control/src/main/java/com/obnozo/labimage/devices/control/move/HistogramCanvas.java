/*
 * An SWT canvas that draws an intensity histogram in a fixed 562 by 64 area, with a black line
 * that maps the low and high display limits across the data range. setStatistics stores the counts
 * and a peak 10% above the highest count, then drops the cached bar image. Painting rebuilds that
 * cache only when needed, draws it, then adds the limit line and a tick at its end. The limit and
 * range setters only store values, so callers must trigger a redraw. The cached image is disposed
 * together with the widget.
 */
package com.obnozo.labimage.devices.control.move;

import ij.process.ImageStatistics;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

class HistogramCanvas extends Canvas {

	final static int HISTOGRAM_WIDTH = 562;
	final static int HISTOGRAM_HEIGHT = 64;
	double rangeMin = 0.0;
	double rangeMax = 255.0;
	double lowLimit = 0.0;
	double highLimit = 255.0; 
	int[] histogram;
	int maxCount;
    private Image cachedImage;
    
	public HistogramCanvas(Composite parent, int style) {
		super(parent, style);
		// One extra pixel each way, because SWT's drawRectangle(0, 0, w, h) covers w+1 by h+1
		// pixels.
		setSize(HISTOGRAM_WIDTH + 1, HISTOGRAM_HEIGHT + 1);
		setBackground(ColorConstants.white);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				HistogramCanvas.this.paintHistogram(e.gc);
			}
		});
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(null != cachedImage && ! cachedImage.isDisposed()){
			        cachedImage.dispose();
				}
			}
		});
	}

	/**
	 * initialize the distribution chart on the canvas with statistics of the loaded image
	 * @param imageStatistics statistics of the loaded image
	 */
  public void setStatistics(ImageStatistics imageStatistics) {
		this.histogram = imageStatistics.histogram;
		// Adds 10% headroom; for example, a top count of 1000 becomes 1100, so the tallest bar
		// reaches 64*1000/1100 = 58 pixels.
		this.maxCount = (int)(imageStatistics.maxCount * 1.1);
		if(null != cachedImage && ! cachedImage.isDisposed()){
			cachedImage.dispose();
			cachedImage = null;
		}
		redraw();
  }
    
  public void paintHistogram(GC gc) {
		// Pixels per intensity unit; the default range 0 to 255 gives 562/255, about 2.2.
		double scale = ((double)HISTOGRAM_WIDTH)/(rangeMax-rangeMin);
		double renderScale = 0.0;
		// renderScale stays 0 when the limits are equal, which avoids dividing by zero.
		if(highLimit!= lowLimit) {
			renderScale = ((double)HISTOGRAM_HEIGHT)/(highLimit-lowLimit);
		}
		int startX, startY;
		// The line starts at the low limit on the bottom edge. If the limit lies below rangeMin,
		// it starts at the left edge, raised in proportion; for example, low -51, high 204 and
		// range 0 to 255 give startY 64 - 12 = 52.
		if(lowLimit>=rangeMin) {
			startX = (int)(scale*(lowLimit-rangeMin));
			startY = HISTOGRAM_HEIGHT;
		}
		else {
			startX = 0;
			if(highLimit>lowLimit)
				startY = HISTOGRAM_HEIGHT - (int)((rangeMin - lowLimit) * renderScale);
			else
				startY = HISTOGRAM_HEIGHT;
		}
		int endX, endY;
		// The end mirrors this: at the high limit on the top edge, or at the right edge, lowered,
		// when the limit exceeds rangeMax.
		if(highLimit<=rangeMax) {
			endX = (int)(scale*(highLimit-rangeMin));
			endY = 0;
		}
		else {
			endX = HISTOGRAM_WIDTH;
			if(highLimit>lowLimit)
				endY = HISTOGRAM_HEIGHT - (int)((rangeMax - lowLimit) * renderScale);
			else
				endY = 0;
		}
	  if (gc.isDisposed()){
		  return;
	  }
	  if (histogram!=null) {
		  // The bar image is built only once counts exist and no cache is held. Bar height uses
		  // integer arithmetic, 64*count/maxCount, so 550 of 1100 gives 32 pixels.
		  if (maxCount!=0 && cachedImage==null) {
			  cachedImage = new Image(null, HISTOGRAM_WIDTH+1, HISTOGRAM_HEIGHT+1);
			  GC g = new GC(cachedImage);
			  g.setBackground(ColorConstants.white);
			  g.setForeground(ColorConstants.black);
			  g.drawRectangle(0, 0, HISTOGRAM_WIDTH, HISTOGRAM_HEIGHT);
			  g.setForeground(ColorConstants.gray);
			  for (int i=0; i<histogram.length; i++) {
				  g.drawLine((int)Math.round(i*scale), HISTOGRAM_HEIGHT,(int)Math.round(i*scale), HISTOGRAM_HEIGHT-HISTOGRAM_HEIGHT*histogram[i]/maxCount);
			  }
			  // The drawing GC is released right away, and the image is kept until the next
			  // setStatistics or until the widget is disposed.
			  g.dispose();
		  }
		  if (cachedImage!=null) {
			  gc.drawImage(cachedImage, 0, 0);
		  }
	  }
	  else {
		  // Without a histogram only the empty frame is drawn.
		  gc.setBackground(ColorConstants.white);
		  gc.drawRectangle(0, 0, HISTOGRAM_WIDTH, HISTOGRAM_HEIGHT);
	  }
	  gc.setForeground(ColorConstants.black);
	  gc.drawLine(startX, startY, endX, endY);   
	  // A 5-pixel tick on the bottom edge marks endX.
	  gc.drawLine(endX, HISTOGRAM_HEIGHT-5, endX, HISTOGRAM_HEIGHT); 
   }

	/**
	 * the lower intensity limit of the distribution chart 
	 * @return double
	 */
	public double getLowLimit() {
		return lowLimit;
	}

	public void setLowLimit(double lowLimit) {
		this.lowLimit = lowLimit;
	}

	/**
	 * the upper intensity limit of the distribution chart 
	 * @return double
	 */
	public double getHighLimit() {
		return highLimit;
	}

	public void setHighLimit(double highLimit) {
		this.highLimit = highLimit;
	}

	/**
	 * the theoretical data range of the distribution chart 
	 * @return double
	 */
	public double getRangeMin() {
		return rangeMin;
	}

	public void setRangeMin(double rangeMin) {
		this.rangeMin = rangeMin;
	}

	/**
	 * the theoretical data range of the distribution chart 
	 * @return double
	 */
	public double getRangeMax() {
		return rangeMax;
	}

	public void setRangeMax(double rangeMax) {
		this.rangeMax = rangeMax;
	}	
}
