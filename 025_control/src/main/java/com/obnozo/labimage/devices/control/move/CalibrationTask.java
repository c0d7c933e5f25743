/*
 * Runs on the SWT thread once two calibration points exist. It turns their pixel distance and the
 * image size into a calibration through the helper, fires a creation event when one comes back,
 * and then clears the points.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.devices.control.external.listener.LICalibrationSizeEvent;

import java.awt.Point;
import java.awt.geom.Point2D;

class CalibrationTask implements Runnable {
  
  final CalibrationCanvas canvas;
  
  CalibrationTask(CalibrationCanvas canvas) {
    this.canvas = canvas;
  }
  
  public void run() {
    if (canvas.image != null) {
      // Distance between the two clicks in image pixels; for example, (0,0) to (30,40) gives 50.0.
      Calibration calibrationSize = 
        LIHelperCalibrationSize.createCalibrationSizeAndAddToDB(
            canvas.points.get(0).distance((Point2D)canvas.points.get(1)), 
            canvas.image.getWidth(), 
            canvas.image.getHeight(),
            canvas.controller.isCalibrationReady());
      if (calibrationSize != null) {
        canvas.controller.getController().fireEventCalibrationSizeCreation(new LICalibrationSizeEvent(calibrationSize));
      }
    }
    canvas.points.clear();
  }
}
