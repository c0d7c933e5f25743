/*
 * Fits the canvas image to its window on the AWT event thread, on behalf of the zoom tool button.
 */
package com.obnozo.labimage.core.diagram.histogram;

class ZoomRunnable implements Runnable {
	final ZoomSelectionListener listener;

	ZoomRunnable(ZoomSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.panel.histogram.fitToWindow();

	}
}
