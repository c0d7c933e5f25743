package com.obnozo.labimage.devices.sane.options;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class CanvasPaintListener implements PaintListener {

	final SaneOptionsDialog dialog;

	CanvasPaintListener(SaneOptionsDialog d) {
		this.dialog = d;
	}

	/**
	 * Paints the scaled image, the current drag rectangle and the selection.
	 * 
	 * @param e
	 *            the paint event
	 */
	public void paintControl(PaintEvent e) {
		if (dialog.image != null) {
			/* First and foremost, draw the scaled image. */
			e.gc.setTransform(dialog.transform);
			e.gc.drawImage(dialog.image, 0, 0);

			if (dialog.mouseDownX > -1 && dialog.mouseDownY > -1
					&& dialog.dragging) {
				e.gc.setTransform(null);
				e.gc.setForeground(ColorConstants.red);
				e.gc.drawRectangle(dialog.mouseDownX, dialog.mouseDownY,
						Math.abs(dialog.mouseX - dialog.mouseDownX),
						Math.abs(dialog.mouseY - dialog.mouseDownY));
			}

			// afterwards, draw the selection with 3px red border
			e.gc.setTransform(dialog.transform);
			if (dialog.selection.length <= 0) {
				return;
			}

			e.gc.setLineWidth(3);
			e.gc.setForeground(ColorConstants.red);
			e.gc.drawRectangle(dialog.selection[0], dialog.selection[1],
					dialog.selection[2], dialog.selection[3]);
		}
	}
}
