package com.obnozo.labimage.core.charting.external.view;

/**
 * The chart input of a selection that has nothing to show; chart views skip it.
 */
public class LIEmptyChartInput extends LIChartInput {

	public LIEmptyChartInput() {
		super(null, null, null, null);
	}
}
