/*
 * Each run zooms the chart it was built with by 1 / AnnotatedChart.ZOOM_FACTOR, the reciprocal of
 * the zoom-in factor.
 */
package com.obnozo.labimage.tlc.chart;

import org.eclipse.jface.action.Action;

/**
 * Zooms the lane profile chart out.
 */
class ZoomOutAction extends Action {

	private final AnnotatedChart chart;

	ZoomOutAction(AnnotatedChart chart) {
		this.chart = chart;
	}

	@Override
	public void run() {
		chart.zoom(1 / AnnotatedChart.ZOOM_FACTOR);
	}
}
