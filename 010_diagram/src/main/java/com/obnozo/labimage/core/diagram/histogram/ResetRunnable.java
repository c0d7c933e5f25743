/*
 * Clears the canvas selection on the AWT thread on behalf of HistogramPanel.resetRoi.
 */
package com.obnozo.labimage.core.diagram.histogram;

class ResetRunnable implements Runnable {
	
	final HistogramPanel panel;

	ResetRunnable(HistogramPanel panel) {
		this.panel = panel;	
	}

	@Override
	public void run() {
		panel.histogram.clearSelection();		
	}

	
	
}
