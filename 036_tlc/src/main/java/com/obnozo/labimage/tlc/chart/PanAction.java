package com.obnozo.labimage.tlc.chart;

import org.eclipse.jface.action.Action;

/**
 * Switches the lane profile chart's pan mode, in which dragging the mouse moves the visible part of the profile.
 */
class PanAction extends Action {

	private final AnnotatedChart chart;

	PanAction(AnnotatedChart chart) {
		super(null, AS_CHECK_BOX);
		this.chart = chart;
	}

	@Override
	public void run() {
		chart.setPanMode(!chart.isPanMode());
		setChecked(chart.isPanMode());
	}
}
