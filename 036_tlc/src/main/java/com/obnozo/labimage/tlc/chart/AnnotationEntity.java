/*
 * Holds the filled area that ChartRegionShape paints, registered once per shape in the chart's
 * entity collection; FigureAnnotationEntity supplies the stored figure and its getter.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;

import java.awt.Shape;

/**
 * Entity that {@link ChartRegionShape} adds for its filled area.
 * 
 */
public class AnnotationEntity extends FigureAnnotationEntity {

	private static final long serialVersionUID = 4964139109454080625L;

	public AnnotationEntity(final LIAbstractChartFigure figure,
			final Shape area, final int rendererIndex, final String toolTip,
			final String urls) {
		super(figure, area, rendererIndex, toolTip, urls);
	}
}
