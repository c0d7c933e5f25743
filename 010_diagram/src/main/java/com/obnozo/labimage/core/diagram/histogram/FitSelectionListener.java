/*
 * Handles the fit tool button. It blocks the SWT thread until FitRunnable has finished on the AWT
 * event queue, then refreshes the zoom figure in the panel's info label.
 */
package com.obnozo.labimage.core.diagram.histogram;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FitSelectionListener extends SelectionAdapter {
	final HistogramPanel panel;

	FitSelectionListener(HistogramPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			// invokeAndWait is used so that the zoom has changed before updateZoomText reads it. A
			// failure or interrupt is only printed.
			EventQueue.invokeAndWait(new FitRunnable(this));
		} catch (InvocationTargetException | InterruptedException exc) {
			exc.printStackTrace();
		}

		// Runs even when the AWT call failed, so the label then shows whatever zoom the canvas
		// still has.
		panel.updateZoomText();
	}
}
