package com.obnozo.labimage.devices.sane.options;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CanvasMouseAdapter extends MouseAdapter {

	final SaneOptionsDialog dialog;

	/**
	 * default constructor
	 * 
	 * @param d dialog
	 */
	CanvasMouseAdapter(SaneOptionsDialog d) {
		super();
		this.dialog = d;
	}

	/**
	 * Starts dragging when a mouse button is pressed
	 * 
	 * @param e
	 * 		the mouse event
	 */
	public void mouseDown(MouseEvent e) {
		dialog.dragging = true;
		dialog.mouseDownX = e.x;
		dialog.mouseDownY = e.y;
	}

	/**
	 * Fix crop area, redraw canvas
	 * 
	 * @param e mouse event
	 */
	public void mouseUp(MouseEvent e) {
		dialog.dragging = false;

		if ((e.stateMask & SWT.BUTTON1) != 0 && dialog.image != null) {
			dialog.selection = new int[] { 0, 0, 0, 0 };

			dialog.selection[0] = Math.round(dialog.mouseDownX / dialog.scale);
			dialog.selection[1] = Math.round(dialog.mouseDownY / dialog.scale);
			dialog.selection[2] = Math.round(Math.abs(dialog.mouseX - dialog.mouseDownX) / dialog.scale);
			dialog.selection[3] = Math.round(Math.abs(dialog.mouseY - dialog.mouseDownY) / dialog.scale);

			// repaint our canvas
			dialog.canvas.redraw();
			double[] crop = dialog.computeCropBounds();
			dialog.x1Text.setText(String.valueOf(crop[0]));
			dialog.y1Text.setText(String.valueOf(crop[1]));
			dialog.x2Text.setText(String.valueOf(crop[2]));
			dialog.y2Text.setText(String.valueOf(crop[3]));
		}
	}
}
