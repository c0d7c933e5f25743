/*
 * Handles mouse buttons on the canvas in two modes set by the composite. In ROI mode a press
 * starts a drag, and the release passes the dragged rectangle to the controller. While
 * calibrating, each press records a point: the first one anchors the preview line and the second
 * completes the calibration. Entering the canvas in either mode shows a crosshair.
 */
package com.obnozo.labimage.devices.control.move;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.eclipse.swt.widgets.Display;

class CanvasMouseAdapter extends MouseAdapter {
  final CalibrationCanvas canvas;
  
  CanvasMouseAdapter(CalibrationCanvas canvas) {
    super();
    this.canvas = canvas;
  }
  
  public void mousePressed(MouseEvent e){
    if(canvas.controller.isRoiActive()){
    	canvas.dragging = true;
      Point o = canvas.controller.toImageCoordinates(new Point(e.getX(), e.getY()));
      // A press outside the image still sets dragging but keeps the previous start corner.
      if (canvas.image != null && new Rectangle(0, 0, canvas.image.getWidth(), canvas.image.getHeight()).contains(o)) {
      	canvas.startPoint.x = o.x;
      	canvas.startPoint.y = o.y;
      }
    }
    else if(canvas.controller.isCalibrating()){        
      Point o = canvas.controller.toImageCoordinates(new Point(e.getX(), e.getY()));
      canvas.points.add(o);
      if(canvas.points.size() == 1) {
      	canvas.lineStart.x = o.x;
      	canvas.lineStart.y = o.y;
      }
      if(canvas.points.size() == 2) {
        // finishCalibration clears the points, so the next click starts a new pair.
        canvas.finishCalibration();
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
    if(canvas.controller.isRoiActive()) {
    	if (canvas.controller.getController() != null) {
      	canvas.dragging = false;
    		// Width and height are end minus start, so a drag up or to the left gives negative
    		// values.
    		canvas.controller.getController().setRoiToCrop(
    				new Rectangle(canvas.startPoint.x, canvas.startPoint.y, 
    						canvas.endPoint.x - canvas.startPoint.x, canvas.endPoint.y - canvas.startPoint.y));
  			// Spinners are synced only outside composite mode.
  			if (!canvas.controller.isCompositeMode()) {
  				Display.getDefault().syncExec(new ReleaseSyncTask(this));
  			}
      	canvas.paintCanvas();
    	}
    }
  }
  
  public void mouseEntered(MouseEvent e) {
    if(canvas.controller.isCalibrating() || canvas.controller.isRoiActive()) {
      canvas.setCrosshairCursor();
    }
    else {
      canvas.resetCursor();
    }
  }
  
  public void mouseExited(MouseEvent e) {
    if(canvas.controller.isCalibrating() || canvas.controller.isRoiActive()) {
      canvas.resetCursor();
    }
  }
}
