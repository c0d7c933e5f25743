/*
 * Each run zooms the chart it was built with by AnnotatedChart.ZOOM_FACTOR.
 */
package com.obnozo.labimage.tlc.chart;

import org.eclipse.jface.action.Action;

/**
 * Zooms the lane profile chart in.
 */
class ZoomInAction extends Action {

	private final AnnotatedChart chart;

	ZoomInAction(AnnotatedChart chart) {
		this.chart = chart;
	}

	@Override
	public void run() {
		chart.zoom(AnnotatedChart.ZOOM_FACTOR);
	}
}
