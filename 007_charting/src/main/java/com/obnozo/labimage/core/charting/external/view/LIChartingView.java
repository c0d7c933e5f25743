package com.obnozo.labimage.core.charting.external.view;

import com.obnozo.labimage.core.charting.b.AbstractChartPart;

/**
 * Public base of the chart views of other parts.
 */
public abstract class LIChartingView extends AbstractChartPart {
}
