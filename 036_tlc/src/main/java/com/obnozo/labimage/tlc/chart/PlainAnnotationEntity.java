/*
 * Adds nothing to FigureAnnotationEntity. It passes the area, renderer index, tooltip and URLs
 * through unchanged, giving a figure entity with no extra data.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;

import java.awt.Shape;

/**
 * Generic figure annotation entity without extra data.
 * 
 */
public class PlainAnnotationEntity extends FigureAnnotationEntity {

	private static final long serialVersionUID = -2490971440621075964L;

	public PlainAnnotationEntity(final LIAbstractChartFigure figure,
			final Shape area, final int rendererIndex, final String toolTip,
			final String urls) {
		super(figure, area, rendererIndex, toolTip, urls);
	}
}
