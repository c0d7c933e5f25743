/*
 * Handles the redraw tool button. It waits while RedrawRunnable zooms the canvas in on the AWT
 * thread, then refreshes the zoom figure in the panel's label.
 */
package com.obnozo.labimage.core.diagram.histogram;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedrawSelectionListener extends SelectionAdapter {
	final HistogramPanel panel;

	RedrawSelectionListener(HistogramPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			EventQueue.invokeAndWait(new RedrawRunnable(this));
		} catch (InvocationTargetException | InterruptedException exc) {
			exc.printStackTrace();
		}

		// Runs after the wait, even when the AWT call failed.
		panel.updateZoomText();
	}
}
