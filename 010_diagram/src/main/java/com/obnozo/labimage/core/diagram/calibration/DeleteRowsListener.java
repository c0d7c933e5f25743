/*
 * Deletes the selected table rows from the working calibration by removing each row's two values
 * and four coordinates, then refreshes the fit, table, canvas and OK button.
 */
package com.obnozo.labimage.core.diagram.calibration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteRowsListener extends SelectionAdapter {
	final CalibrationDialog calibration;
	
	DeleteRowsListener(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		if(calibration.tableViewer != null && calibration.tableViewer.getTable().getSelectionIndices().length > 0) {
			int[] selectedIndices = calibration.tableViewer.getTable().getSelectionIndices();
			
			// Walks the selection from its last entry backwards, and within a row removes from the
			// highest slot down, so each removal leaves that row's remaining slots unshifted: row
			// 2 removes values 5 then 4, and coordinates 11, 10, 9, then 8.
			for(int i = selectedIndices.length; i > 0; i--) {
				calibration.calibrationDevice.getValues().remove(selectedIndices[i - 1] * 2 + 1);
				calibration.calibrationDevice.getValues().remove(selectedIndices[i - 1] * 2);
				calibration.calibrationDevice.getValueCoordinates().remove(selectedIndices[i - 1] * 4 + 3);
				calibration.calibrationDevice.getValueCoordinates().remove(selectedIndices[i - 1] * 4 + 2);
				calibration.calibrationDevice.getValueCoordinates().remove(selectedIndices[i - 1] * 4 + 1);
				calibration.calibrationDevice.getValueCoordinates().remove(selectedIndices[i - 1] * 4);

			}
		}			
		
		calibration.refreshCalibration();
		calibration.bindTableInput();
		calibration.canvas.redraw();

		calibration.updateOkButton();
	}
}
