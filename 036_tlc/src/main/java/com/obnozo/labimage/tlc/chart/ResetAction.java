package com.obnozo.labimage.tlc.chart;

import org.eclipse.jface.action.Action;

/**
 * Shows the whole lane profile again.
 */
class ResetAction extends Action {

	private final AnnotatedChart chart;

	ResetAction(AnnotatedChart chart) {
		this.chart = chart;
	}

	@Override
	public void run() {
		chart.restoreView();
	}
}
