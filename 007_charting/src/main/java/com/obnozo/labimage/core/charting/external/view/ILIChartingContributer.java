package com.obnozo.labimage.core.charting.external.view;

/**
 * An element of a selection that a chart view can show: it hands on its chart input.
 */
public interface ILIChartingContributer {

	LIChartInput getChartInput();
}
