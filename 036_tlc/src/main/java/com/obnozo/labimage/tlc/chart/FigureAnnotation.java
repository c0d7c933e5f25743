/*
 * Base for JFreeChart XY annotations that belong to a chart figure; it holds that figure, an index
 * and the entity later registered for hit testing. Subclasses draw themselves and may override
 * reset. MarkerAnnotation registers its entity only while info is still null.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;

import org.jfree.chart.annotations.AbstractXYAnnotation;

public abstract class FigureAnnotation extends AbstractXYAnnotation {

	private LIAbstractChartFigure figure;
	
	/**
	 * MarkerAnnotation uses this to look up the series paint it draws with.
	 */
	private int index;
	
	private FigureAnnotationEntity info;

	public FigureAnnotation(LIAbstractChartFigure figure, int index) {
		super();
		this.figure = figure;
		this.index = index;
	}

	/**
	 * Puts the annotation back where the model has it; annotations that compute their shape override it.
	 */
	protected void reset() {
	}

	public LIAbstractChartFigure getFigure() {
		return figure;
	}

	public void setFigure(LIAbstractChartFigure figure) {
		this.figure = figure;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setInfo(FigureAnnotationEntity info) {
		this.info = info;
	}

	public FigureAnnotationEntity getInfo() {
		return info;
	}
	
}
