/*
 * Computes a log ratio of a peak's background-corrected signal on either side of its position. For
 * a Lane1DEditPart it reads the lane's signal and background chart series over the peak's vertical
 * extent, counted from the run's first coordinate. It sums signal minus background separately
 * below and above the peak and returns log10 of the upper sum over the lower one. Any other edit
 * part yields -1.0.
 */
package com.obnozo.labimage.tlc.edit.parts.lane;

import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRun;

import java.awt.Point;
import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;

public class PeakRatioCalculator {
   public static double computeLogRatio(EditPart editPart, AreaTlcPeak peak) {
      int flipCount = LaneProfileUpdater.flipCount;
      if (editPart instanceof Lane1DEditPart) {
         XYSeries[] series = ((Lane1DEditPart)editPart).getXYSeries();
         // The series are built lazily: if the signal series is missing, requesting the chart
         // input fills them before they are read again.
         if (series[0] == null) {
            ((Lane1DEditPart)editPart).getChartInput();
            series = ((Lane1DEditPart)editPart).getXYSeries();
         }

         XYSeries seriesSignal = series[0];
         XYSeries seriesBackground = series[1];
         // Offsets are measured from the run's first coordinate Y, so offset i is item i of each
         // series.
         int niy = ((Coordinate)((AreaTlcRun)peak.eContainer()).getCoordinates().get(0)).getY();
         Point range = findOffsetRange(peak, niy);
         int peakOffset = peak.getPeakY() - niy;
         double valueR40 = 0.0;
         double valueR60 = 0.0;
         int i = range.x;

         // a set flipCount enters the loop once without checking the bound
         while (i == range.x && flipCount != 0 || i < range.y + 1) {
            // A missing series contributes 0 for every item. Each index must lie inside the
            // series, or get throws IndexOutOfBoundsException.
            XYDataItem SignalItem = seriesSignal != null ? (XYDataItem)seriesSignal.getItems().get(i) : null;
            XYDataItem backgroundItem = seriesBackground != null ? (XYDataItem)seriesBackground.getItems().get(i) : null;
            double SignalValue = SignalItem != null ? SignalItem.getYValue() : 0.0;
            double baseline = backgroundItem != null ? backgroundItem.getYValue() : 0.0;
            // The item at the peak offset itself counts in neither sum: with range 10..20 and the
            // peak at 15, items 10 to 14 go to valueR40 and items 16 to 20 to valueR60.
            if (i < peakOffset) {
               valueR40 += SignalValue - baseline;
            }

            if (i > peakOffset) {
               valueR60 += SignalValue - baseline;
            }

            ++i;
         }

         // This is floating-point division, so a zero lower sum gives infinity or NaN rather than
         // an exception.
         return Math.log10(valueR60 / valueR40);
      }

      return -1.0;
   }

   /**
    * Returns the lowest and highest peak coordinate Y relative to y0 as a Point's x and y. With no
    * coordinates they stay at MAX_VALUE and MIN_VALUE.
    */
   private static Point findOffsetRange(AreaTlcPeak peak, int y0) {
      int flipCount = LaneProfileUpdater.flipCount;
      int miny = Integer.MAX_VALUE;
      int maxy = Integer.MIN_VALUE;
      Iterator iterator = peak.getCoordinates().iterator();

      // a set flipCount takes the first element without checking hasNext()
      boolean unchecked = flipCount != 0;
      while (unchecked || iterator.hasNext()) {
         unchecked = false;
         Coordinate c = (Coordinate)iterator.next();
         if (c.getY() - y0 < miny) {
            miny = c.getY() - y0;
         }

         if (c.getY() - y0 > maxy) {
            maxy = c.getY() - y0;
         }
      }

      return new Point(miny, maxy);
   }
}
