/*
 * Draws an image histogram as gray vertical bars in a bordered WIDTH by HEIGHT box. A black line
 * joins two handle points that show lowerBound and upperBound against the rangeMin to rangeMax
 * scale. updateHistogram stores the bins. The paint listener calls paintHistogram, which draws the
 * bars once into an offscreen image and reuses it until new data or a range setter discards it.
 * The setters never request a repaint themselves.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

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
  static final int WIDTH = 562;

  static final int HEIGHT = 64;

  double rangeMin = 0;

  double rangeMax = 255;

  double lowerBound = 0;

  double upperBound = 255;

  /**
   * Bin counts, null until updateHistogram is called; each bin becomes one vertical bar.
   */
  int[] histogram;

  int maxCount;

  /** Cached image for performance improvement. */
  private Image cachedImage;


  public HistogramCanvas(Composite parent, int style) {
    super(parent, style);
    setSize(WIDTH + 1, HEIGHT + 1);
    setBackground(ColorConstants.white);
    addPaintListener(new PaintListener() {
      public void paintControl(PaintEvent e) {
        paintHistogram(e.gc);
      }
    });
    addDisposeListener(new DisposeListener() {

      public void widgetDisposed(final DisposeEvent e) {
        disposeCachedImage();
      }

    });
  }


  public void updateHistogram(ImageStatistics stats) {
    histogram = stats.histogram;
    // Scaling the peak by 1.1 keeps the tallest bar below the top border: a peak of 1000 becomes
    // 1100, so that bar is 64 * 1000 / 1100 = 58 pixels tall.
    maxCount = (int) (stats.maxCount * 1.1);
    disposeCachedImage();
  }

  private void disposeCachedImage() {
    if ((cachedImage != null) && (!cachedImage.isDisposed()))
      cachedImage.dispose();
    cachedImage = null;
  }


  public void paintHistogram(GC gc) {

    // calculate "handle" position
    double x0 = WIDTH / (rangeMax - rangeMin);
    // Vertical pixels per bound unit, used to slope the handle line when a bound lies outside the
    // range; it stays 0 for equal bounds so no infinite scale arises.
    double y0 = 0;
    if (upperBound != lowerBound)
      y0 = HEIGHT / (upperBound - lowerBound);

    int x1;
    int y1;
    // A lower bound inside the range sits on the bottom edge at its pixel offset. One below
    // rangeMin is clamped to the left edge and raised along the slope, e.g. range 0..255 with
    // bounds -50..205 gives y1 = 64 - (int)(50 * 64 / 255) = 52.
    if (lowerBound >= rangeMin) {
      x1 = (int) (x0 * (lowerBound - rangeMin));
      y1 = HEIGHT;
    } else {
      x1 = 0;
      if (upperBound > lowerBound)
        y1 = HEIGHT - (int) ((rangeMin - lowerBound) * y0);
      else
        y1 = HEIGHT;
    }

    int x2;
    int y2;
    // Mirrors the lower handle: with range 0..255, upperBound 200 maps to x2 = (int)(562 / 255 *
    // 200) = 440 on the top edge, while a bound above rangeMax is clamped to the right edge.
    if (upperBound <= rangeMax) {
      x2 = (int) (x0 * (upperBound - rangeMin));
      y2 = 0;
    } else {
      x2 = WIDTH;
      if (upperBound > lowerBound)
        y2 = HEIGHT - (int) ((rangeMax - lowerBound) * y0);
      else
        y2 = 0;
    }

    // histogram, drawn into the cached image until the data or range changes
    if (histogram != null) {
      // Bars are drawn only when no cache exists; with a zero peak count nothing is cached, so
      // only the handles get painted.
      if (maxCount != 0 && cachedImage == null) {
        if ((cachedImage != null) && (!cachedImage.isDisposed()))
          cachedImage.dispose();
        // One pixel larger than WIDTH by HEIGHT so the border drawn at x = WIDTH and y = HEIGHT
        // fits inside the image.
        cachedImage = new Image(null, WIDTH + 1, HEIGHT + 1);
        final GC cachedGc = new GC(cachedImage);
        cachedGc.setBackground(ColorConstants.white);
        cachedGc.setForeground(ColorConstants.black);
        cachedGc.drawRectangle(0, 0, WIDTH, HEIGHT);
        cachedGc.setForeground(ColorConstants.gray);
        // Bin xi sits at xi * x0, so with the default range bin 255 lands at x = 562, on the right
        // border.
        for (int xi = 0; xi < histogram.length; xi++)
          cachedGc.drawLine((int) Math.round(xi * x0), HEIGHT,
              (int) Math.round(xi * x0), HEIGHT - (HEIGHT * histogram[xi])
                  / maxCount);
        cachedGc.dispose();
      }
      if (cachedImage != null) {
        gc.drawImage(cachedImage, 0, 0);
      }
    } else {
      gc.setBackground(ColorConstants.white);
      gc.drawRectangle(0, 0, WIDTH, HEIGHT);
    }

    // draw handles
    gc.setForeground(ColorConstants.black);
    gc.drawLine(x1, y1, x2, y2);
    gc.drawLine(x2, HEIGHT - 5, x2, HEIGHT);

  }


  public double getLowerBound() {
    return lowerBound;
  }


  /**
   * Bounds only move the handles, which are redrawn on every paint, so the cached bars are kept.
   */
  public void setLowerBound(double lowerBound) {
    this.lowerBound = lowerBound;
  }


  public double getUpperBound() {
    return upperBound;
  }


  public void setUpperBound(double upperBound) {
    this.upperBound = upperBound;
  }


  public double getRangeMin() {
    return rangeMin;
  }


  /**
   * Bar positions depend on the range, so the cache is dropped and rebuilt on the next paint.
   */
  public void setRangeMin(double rangeMin) {
    this.rangeMin = rangeMin;
    disposeCachedImage();
  }


  public double getRangeMax() {
    return rangeMax;
  }


  public void setRangeMax(double rangeMax) {
    this.rangeMax = rangeMax;
    disposeCachedImage();
  }

}
