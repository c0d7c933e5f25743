/*
 * Handles mouse motion on the canvas. During an ROI drag it moves the end corner, taking only
 * points inside the image, and repaints the rubber band. While calibrating with one point placed,
 * the preview line's end follows the pointer.
 */
package com.obnozo.labimage.devices.control.move;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class CanvasMouseMotionAdapter extends MouseMotionAdapter {
  final CalibrationCanvas canvas;
  
  CanvasMouseMotionAdapter(CalibrationCanvas canvas) {
    super();
    this.canvas = canvas;
  }

  public void mouseDragged(MouseEvent e) {
  	if (canvas.controller.isRoiActive() && canvas.dragging) {
    	Point o = canvas.controller.toImageCoordinates(new Point(e.getX(), e.getY()));
      // Points outside the image keep the last valid end corner, but the canvas is still
      // repainted.
      if (canvas.image != null && new Rectangle(0, 0, canvas.image.getWidth(), canvas.image.getHeight()).contains(o)) {
      	canvas.endPoint.x = o.x;
      	canvas.endPoint.y = o.y;
      }
      canvas.paintCanvas();
  	}
  }
  
  public void mouseMoved(MouseEvent e) {
  	if (canvas.controller.isCalibrating()) {
    	if (canvas.points.size() == 1) {
    		Point o = canvas.controller.toImageCoordinates(new Point(e.getX(), e.getY()));
    		System.err.println(o);
  			canvas.lineEnd.x = o.x;
  			canvas.lineEnd.y = o.y;
  			canvas.paintCanvas();
      }
  	}
  }
}
