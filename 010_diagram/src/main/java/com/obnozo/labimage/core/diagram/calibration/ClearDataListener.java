/*
 * Removes all value pairs and rectangles from the working calibration, then refreshes the fit,
 * table and canvas. updateOkButton then finds fewer than two values and disables OK unless
 * FeatureFlags2.ENABLED is nonzero.
 */
package com.obnozo.labimage.core.diagram.calibration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearDataListener extends SelectionAdapter {
	final CalibrationDialog calibration;
	
	ClearDataListener(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		if(calibration.tableViewer != null) {
			
			calibration.calibrationDevice.getValues().clear();
			calibration.calibrationDevice.getValueCoordinates().clear();
		}	
		calibration.refreshCalibration();
		calibration.bindTableInput();
		calibration.canvas.redraw();

		calibration.updateOkButton();
	}
}
