/*
 * Handles the zoom tool button. It waits while ZoomRunnable fits the image to the window on the
 * AWT thread, then refreshes the zoom figure in the panel's label.
 */
package com.obnozo.labimage.core.diagram.histogram;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZoomSelectionListener extends SelectionAdapter {
	final HistogramPanel panel;

	ZoomSelectionListener(HistogramPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			EventQueue.invokeAndWait(new ZoomRunnable(this));
		} catch (InvocationTargetException | InterruptedException exc) {
			exc.printStackTrace();
		}

		// Runs after the wait, even when the AWT call failed, so the label then shows the canvas's
		// current zoom.
		panel.updateZoomText();
	}
}
