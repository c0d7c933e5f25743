/*
 * Forwards each table selection of a CalibrationDevice to the dialog, first redrawing the chart
 * and then refreshing the details text; empty selections and other element types are ignored.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class CalibrationSelectionListener implements ISelectionChangedListener {
	final CalibrationHistoryDialog dialog;

	CalibrationSelectionListener(CalibrationHistoryDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection().isEmpty()) {
			return;
		}
		
		// Only the first selected element is used, and showCalibrationChart always runs before
		// updateDetails.
		if (event.getSelection() instanceof IStructuredSelection
				&& ((IStructuredSelection) event.getSelection()).getFirstElement() instanceof CalibrationDevice) {
			dialog.showCalibrationChart((CalibrationDevice) ((IStructuredSelection) event.getSelection()).getFirstElement());
			dialog.updateDetails((CalibrationDevice) ((IStructuredSelection) event.getSelection()).getFirstElement());
		}
	}
}
