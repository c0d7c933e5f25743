/*
 * Passes each value change of the vertical scrollbar, created in HistogramPanel.initScrollbars, to
 * the canvas as a vertical pan offset.
 */
package com.obnozo.labimage.core.diagram.histogram;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class MaxAdjustmentListener implements AdjustmentListener {
	final HistogramPanel panel;

	MaxAdjustmentListener(HistogramPanel panel) {
		this.panel = panel;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		panel.histogram.panVertical(e.getValue());
	}
}
