/*
 * Zooms the histogram canvas out one step on the AWT event thread unless it is already at its
 * minimum zoom, then re-lays out the embedded frame.
 */
package com.obnozo.labimage.core.diagram.histogram;

class FitRunnable implements Runnable {
	final FitSelectionListener listener;

	FitRunnable(FitSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.panel.histogram.getMinZoom() != listener.panel.histogram.getZoom())
			listener.panel.histogram.zoomOut();
		listener.panel.awtFrame.doLayout();
	}
}
