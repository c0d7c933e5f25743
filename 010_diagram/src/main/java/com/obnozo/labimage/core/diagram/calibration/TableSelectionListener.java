/*
 * Redraws the calibration canvas whenever the table selection changes, because CanvasPaintListener
 * picks rectangle colours from the table's selection; the disposed check covers events that arrive
 * after the canvas is gone.
 */
package com.obnozo.labimage.core.diagram.calibration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TableSelectionListener extends SelectionAdapter {
	final CalibrationDialog calibration;
	
	TableSelectionListener(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if(calibration.canvas != null && !calibration.canvas.isDisposed()) calibration.canvas.redraw();
	}
}
