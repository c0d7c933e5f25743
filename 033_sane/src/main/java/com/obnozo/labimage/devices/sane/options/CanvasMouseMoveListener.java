package com.obnozo.labimage.devices.sane.options;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class CanvasMouseMoveListener implements MouseMoveListener {

	final SaneOptionsDialog dialog;

	/**
	 * default constructor
	 * 
	 * @param dialog sane options dialog to move listener
	 */
	CanvasMouseMoveListener(SaneOptionsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Stores the current mouse position while dragging and redraws the canvas
	 * 
	 * @param e
	 * 		mouseevent
	 */
	public void mouseMove(MouseEvent e) {
		if ((e.stateMask & SWT.BUTTON1) != 0) {
			dialog.mouseX = e.x;
			dialog.mouseY = e.y;

			dialog.canvas.redraw();
		}
	}
}
