/*
 * Zooms the canvas in one step on the AWT event thread, then re-lays out the embedded frame.
 */
package com.obnozo.labimage.core.diagram.histogram;

class RedrawRunnable implements Runnable {
	final RedrawSelectionListener listener;

	RedrawRunnable(RedrawSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.panel.histogram.zoomIn();
		listener.panel.awtFrame.doLayout();
	}
}
