/*
 * Passes each value change of the horizontal scrollbar, created in HistogramPanel.initScrollbars,
 * to the canvas as a horizontal pan offset.
 */
package com.obnozo.labimage.core.diagram.histogram;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class MinAdjustmentListener implements AdjustmentListener {
	final HistogramPanel panel;

	MinAdjustmentListener(HistogramPanel panel) {
		this.panel = panel;
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent e) {
		panel.histogram.panHorizontal(e.getValue());
	}
}
