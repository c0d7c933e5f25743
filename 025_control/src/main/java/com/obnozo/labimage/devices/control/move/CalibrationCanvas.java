/*
 * Shows the current image under the capture composite's transform and draws overlays on it: a blue
 * rectangle and circle from map data sent through the listener registry, then a red ROI rectangle
 * in ROI mode or a red calibration line while calibrating. Its package-visible fields hold state
 * that several classes share: the mouse adapters write the points and drag corners, paintCanvas
 * reads them, and CalibrationTask uses up the calibration points. Painting goes straight through
 * getGraphics whenever that state changes.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.devices.control.external.listener.ILIListenerDataToPaint;
import com.obnozo.labimage.devices.control.external.listener.LIDeviceListenerRegistry;
import com.obnozo.labimage.devices.control.external.listener.LIEventDataToPaintChanged;

import ij.process.ImageProcessor;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

public class CalibrationCanvas extends Canvas implements ILIListenerDataToPaint {

  private static final long serialVersionUID = -8938432994854706157L; 
  
  private static final String CIRCLE_KEY = decode("");
  private static final String RECT_KEY = decode("");
  
  BufferedImage image;
  /**
   * Calibration clicks in image coordinates; the press handler adds them, and CalibrationTask
   * reads the first two and then clears the list.
   */
  ArrayList<Point> points = new ArrayList<Point>();
  boolean dragging;
  /**
   * Drag corners and line ends are in image coordinates, and -1 means unset; paintCanvas draws the
   * calibration line only once lineStart is set.
   */
  Point startPoint = new Point(-1, -1);
  Point endPoint = new Point(-1, -1);
  Point lineStart = new Point(-1, -1);
  Point lineEnd = new Point(-1, -1);
  CaptureComposite controller;
  private Object dataToPaint;
  
  /**
   * the map keys are stored XOR-encoded
   */
  private static String decode(String encoded) {
    // Each character is XORed with a mask chosen by its index modulo 5, so the masks repeat every
    // five characters; XOR reverses itself, so the same routine also encodes.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 61;
          break;
        case 1:
          mask = 23;
          break;
        case 2:
          mask = 61;
          break;
        case 3:
          mask = 101;
          break;
        default:
          mask = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
  
  public CalibrationCanvas(CaptureComposite controller) {
    this.controller = controller;
    setForeground(Color.white);
    initListeners();
  }

  private void initListeners(){
  	LIDeviceListenerRegistry.getInstance().addListenerDataToPaint(this);
    addMouseListener(new CanvasMouseAdapter(this));
    addMouseMotionListener(new CanvasMouseMotionAdapter(this));
  }
  
  
  final void finishCalibration() {	  
    // syncExec blocks until CalibrationTask has run on the SWT display thread, so the points are
    // already cleared when the cursor resets.
    Display.getDefault().syncExec(new CalibrationTask(this));
    resetCursor();
  }
  
  protected void resetCursor() {
    setCursor(Cursor.getDefaultCursor());
  }
  
  protected void setCrosshairCursor() {
    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }

  public void setImage(ImageProcessor ip) {
    if (ip != null) {
      image = ip.getBufferedImage();
    }
    paintCanvas();
  }
  
  public void paintCanvas() {
  	// Draws in two passes: first the image and overlays under the composite's transform, in image
  	// coordinates, then white letterbox bands under the identity transform, in canvas pixels.
  	Rectangle r = getBounds();
     Graphics g = getGraphics();
     Graphics2D g2d;
     if(image != null){
    	 g2d = (Graphics2D)g;
    	 if (g2d == null) return;
    	 g2d.setTransform(controller.getTransform());
    	 g2d.drawImage(image, 0, 0, null);
	    	if(dataToPaint instanceof Map){
	    		g2d.setColor(Color.blue);
	    		Map data = (Map)dataToPaint;
	    		if(data.containsKey(RECT_KEY) && data.get(RECT_KEY) instanceof Integer[]){
	    			Integer[] rect = (Integer[])data.get(RECT_KEY);
	    			g2d.drawRect(rect[0], rect[1], rect[2], rect[3]);
	    		}
	    		if(data.containsKey(CIRCLE_KEY) && data.get(CIRCLE_KEY) instanceof Integer[]){
	    			Integer[] rect2 = (Integer[])data.get(CIRCLE_KEY);
	    			// The third value is a radius and the oval is drawn by its bounding box, so
	    			// {10, 20, 5} draws a 10 by 10 circle whose top-left corner is at (10, 20).
	    			g2d.drawOval(rect2[0],rect2[1],rect2[2]*2,rect2[2]*2);
	    		}
	    	}
	
    	 if (controller.isRoiActive()) {
    		 g2d.setColor(Color.red);
    		 if (dragging) {
    			 g2d.drawRect(startPoint.x,startPoint.y, endPoint.x - startPoint.x, endPoint.y - startPoint.y);
    		 }
    		 else {
    			 Rectangle roi = controller.getController().getRoi();
    			 if (roi != null) {
    				 g2d.drawRect(roi.x, roi.y, roi.width, roi.height);
    			 }
    		 }
    	 }
    	 else
    		 if (controller.isCalibrating()) {
    			 if (lineStart.x != -1 && lineStart.y != -1) {
    				 g2d.setColor(Color.red);
    				 g2d.drawLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y);
    			 }
    		 }
    	 // On-screen size is the pixel size times the transform scale; for example, 1000 pixels at
    	 // scale 0.5 gives 500.
    	 int imageWidth = (int)Math.round(image.getWidth() * controller.getTransform().getScaleX());
    	 int imageHeight = (int)Math.round(image.getHeight() * controller.getTransform().getScaleY());
    	 // Each margin is half of the unused space; for example, bounds 800 wide and an image 500
    	 // wide give startX 150.
    	 int startX = Math.round((r.width - imageWidth) / 2);
    	 int startY = Math.round((r.height - imageHeight) / 2);
    	 g2d.setTransform(new AffineTransform());
    	 // An image that fills the width leaves space above and below, which is painted white; the
    	 // height case below paints the left and right bands.
    	 if (imageWidth == r.width) {
    		 g2d.setColor(Color.white);
    		 g2d.fillRect(r.x, r.y, r.width, startY + 1);
    		 g2d.fillRect(r.x, startY+imageHeight, r.width, startY + 1);
    	 }
    	 if (imageHeight == r.height) {
    		 g2d.setColor(Color.white);
    		 g2d.fillRect(r.x, r.y, startX + 1, r.height);
    		 g2d.fillRect(startX+imageWidth, r.y, startX + 1, r.height);
    	 }
     }
     else if(g != null){
  	   g.setClip(r);
        g.fillRect(r.x, r.y, r.width, r.height);
     }
  }
  
  /**
   * deletes current image from canvas
   */
  public void clearImage(){
  	image = null;
  	paintCanvas();
  }
  /**
   * returns currently displayed image or null
   * @return BufferedImage image
   */
  public BufferedImage getImage(){
  	return image;
  }

	@Override
	public void dataToPaintHasChanged(LIEventDataToPaintChanged event) {
		// A null event drops the overlay data without repainting, so the overlays disappear at the
		// next paint.
		if(event != null){			
			dataToPaint = event.getDataToPaint();
			paintCanvas();
		}
		else
			dataToPaint = null;
	}

}
