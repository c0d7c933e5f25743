/*
 * Paints the calibration canvas: the scaled image, the rectangle being dragged and each stored
 * rectangle. When no image is set yet, it loads the image from the working calibration.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.preferences.FeatureFlags2;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class CanvasPaintListener implements PaintListener {
	final CalibrationDialog calibration;
	
	CanvasPaintListener(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	public void paintControl(PaintEvent e) {
		if (calibration.image != null) {
			// The scale transform maps the image and the stored rectangles, which are in image
			// pixels, onto the canvas.
			e.gc.setTransform(calibration.transform);
			e.gc.drawImage(calibration.image, 0, 0);
			
			if(calibration.mouseDownX > -1 && calibration.mouseDownY > -1) {
				if(calibration.mousePressed) {
					// The drag rectangle is in canvas pixels, so the transform is removed before
					// drawing it and restored afterwards.
					e.gc.setTransform(null);
					e.gc.setForeground(ColorConstants.red);
					e.gc.drawRectangle(calibration.mouseDownX, calibration.mouseDownY, Math.abs(calibration.mouseX - calibration.mouseDownX), Math.abs(calibration.mouseY - calibration.mouseDownY));
				}
			}
				
			e.gc.setTransform(calibration.transform);
			
			for(int i = 0; i < calibration.calibrationDevice.getValueCoordinates().size(); i+=4) {
				// Stored rectangles are red when the table's selection is a StructuredSelection
				// and blue otherwise; with FeatureFlags2.ENABLED nonzero, they are blue.
				if(calibration.tableViewer != null && calibration.tableViewer.getSelection() instanceof StructuredSelection) {
					e.gc.setForeground(ColorConstants.red);
					
					if(FeatureFlags2.ENABLED != 0) {
						e.gc.setForeground(ColorConstants.blue);
					}
				} else {
					e.gc.setForeground(ColorConstants.blue);
				}
				
				int [] values = new int[4];
				
				values[0] = (int)Math.round(calibration.calibrationDevice.getValueCoordinates().get(i));
				values[1] = (int)Math.round(calibration.calibrationDevice.getValueCoordinates().get(i + 1));
				values[2] = (int)Math.round(calibration.calibrationDevice.getValueCoordinates().get(i + 2));
				values[3] = (int)Math.round(calibration.calibrationDevice.getValueCoordinates().get(i + 3));
				
				e.gc.drawRectangle(values[0], values[1], values[2], values[3]);
			}
			
			if (FeatureFlags2.ENABLED == 0) {
				return;
			}
		}
		
		// Reached when no image is set, and also when FeatureFlags2.ENABLED is nonzero; it loads
		// the stored image and paints again if an image is now set.
		calibration.loadImage();

		if (calibration.image != null) {
			paintControl(e);
		}
	}
}
