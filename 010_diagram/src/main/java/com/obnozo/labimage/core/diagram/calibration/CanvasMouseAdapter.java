/*
 * Turns a left-button drag on the calibration canvas into a new table row. The rectangle is stored
 * in image coordinates, its mean intensity is measured, and the user is asked for the matching
 * value. It writes straight into the dialog's shared fields and then calls the dialog's refresh
 * methods.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.diagram.preferences.FeatureFlags2;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import ij.process.ImageProcessor;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.ui.PlatformUI;

class CanvasMouseAdapter extends MouseAdapter {
	final CalibrationDialog calibration;
	
	CanvasMouseAdapter(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// mousePressed tells the paint listener to draw the drag rectangle.
		calibration.mousePressed = true;
		calibration.mouseDownX = e.x;
		calibration.mouseDownY = e.y;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		calibration.mousePressed = false;
		
		if( (e.stateMask & SWT.BUTTON1) != 0) {
			
			if(calibration.imagePlus != null) {
				// Canvas coordinates are divided by scale to get image pixels: with scale 0.5, a
				// drag from (100,50) to (300,150) becomes x 200, y 100, width 400, height 200.
				double mouseDownX1 = calibration.mouseDownX / calibration.scale;
				double mouseDownY1 = calibration.mouseDownY / calibration.scale;			
				double diffX = Math.abs(calibration.mouseX - calibration.mouseDownX) / calibration.scale;
				double diffY = Math.abs(calibration.mouseY - calibration.mouseDownY) / calibration.scale;

				// Four coordinates are appended per rectangle, matching the four-per-row layout
				// the dialog reads.
				calibration.calibrationDevice.getValueCoordinates().add(mouseDownX1);
				calibration.calibrationDevice.getValueCoordinates().add(mouseDownY1);
				calibration.calibrationDevice.getValueCoordinates().add(diffX);
				calibration.calibrationDevice.getValueCoordinates().add(diffY);
				
   				calibration.imagePlus.setRoi((int)Math.round(mouseDownX1), (int)Math.round(mouseDownY1), (int)Math.round(diffX), (int)Math.round(diffY));
   				ImageProcessor processor = calibration.imagePlus.getProcessor().crop();
   				// The mean over the cropped rectangle becomes the first value of the new pair.
   				double mean = processor.getStatistics().mean;
   				calibration.calibrationDevice.getValues().add(mean);
   				

				calibration.bindTableInput();
				
				calibration.canvas.redraw();
				
				// The input dialog is prefilled with the mean in the locale's number format.
				InputDialog inputDialog = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
						Messages.DialogTwainCalibration_0, Messages.DialogTwainCalibration_1, 
						LIHelperPlatform.getDecimalFormat().format(mean), new NumberInputValidator());
				try {
					if (inputDialog.open() == Window.OK) {
						String value = inputDialog.getValue();
						// The locale's decimal separator is replaced with '.' so
						// Double.parseDouble accepts it; under a comma locale, "1,5" becomes 1.5.
						value = value.replace(LIHelperPlatform.getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator(), '.');
						double number = Double.parseDouble(value);
						calibration.calibrationDevice.getValues().add(number);
						if(FeatureFlags2.ENABLED != 0) {
							calibration.calibrationDevice.getValues().add(-1d);		
						}
					} else {
						// Cancelling stores -1 as the second value of the pair.
						calibration.calibrationDevice.getValues().add(-1d);
					}
				} catch (NumberFormatException exception) {
					// On a parse failure, only a warning is shown and no second value is appended.
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogTwainCalibration_12, Messages.DialogTwainCalibration_13);
				}
				
				// Refits, rebinds the table and re-evaluates the OK button after the lists
				// changed.
				calibration.refreshCalibration();
				calibration.bindTableInput();

				calibration.updateOkButton();
			}
		}
	}
}
