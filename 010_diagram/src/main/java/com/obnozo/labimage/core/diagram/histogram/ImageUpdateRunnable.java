/*
 * Carries an image from HistogramPanel.setImage onto the AWT event thread and installs it in the
 * panel's canvas.
 */
package com.obnozo.labimage.core.diagram.histogram;

import ij.ImagePlus;

class ImageUpdateRunnable implements Runnable {
	final HistogramPanel panel;
	private final ImagePlus imp;

	ImageUpdateRunnable(HistogramPanel panel, ImagePlus imp) {
		this.panel = panel;
		this.imp = imp;
	}

	@Override
	public void run() {
		panel.histogram.setImage(imp);
	}
}
