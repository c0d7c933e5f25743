/*
 * Tracks the pointer only while the left button is held, storing it in the dialog's mouseX/mouseY
 * and redrawing the canvas so the drag rectangle follows the pointer.
 */
package com.obnozo.labimage.core.diagram.calibration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class CanvasMouseMoveListener implements MouseMoveListener {
	final CalibrationDialog calibration;
	
	CanvasMouseMoveListener(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if( (e.stateMask & SWT.BUTTON1) != 0) {
			calibration.mouseX = e.x;
			calibration.mouseY = e.y;

			calibration.canvas.redraw();
		}
	}
}
