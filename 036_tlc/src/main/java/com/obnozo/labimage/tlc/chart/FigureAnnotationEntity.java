/*
 * Extends JFreeChart's XYAnnotationEntity, which keeps the hit area, renderer index, tooltip and
 * URL, with the chart figure that created the entity. Code that reads the chart's entity
 * collection can use this to get that figure back.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;

import java.awt.Shape;

import org.jfree.chart.entity.XYAnnotationEntity;

/**
 * Annotation entity that keeps a reference to the chart figure it belongs to.
 * 
 */
public class FigureAnnotationEntity extends XYAnnotationEntity {

	private static final long serialVersionUID = 8751697449649847277L;

	private LIAbstractChartFigure figure;

	public FigureAnnotationEntity(final LIAbstractChartFigure figure,
			final Shape area, final int rendererIndex, final String toolTip,
			final String urls) {
		super(area, rendererIndex, toolTip, urls);
		// Set once here; no setter exists.
		this.figure = figure;
	}

	public LIAbstractChartFigure getFigure() {
		return figure;
	}
}
