/*
 * Pairs a drawn hit area with the MarkerAnnotation it stands for and with that annotation's
 * figure. Code scanning the chart's entities can then reach both.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;

import java.awt.Shape;

/**
 * Entity that carries its corresponding {@link MarkerAnnotation} object.
 * 
 */
public class LabelledRegionEntity extends FigureAnnotationEntity {

	private static final long serialVersionUID = -6550249289832860048L;

	private MarkerAnnotation region;

	public MarkerAnnotation getRegion() {
		return region;
	}

	public LabelledRegionEntity(final LIAbstractChartFigure figure,
			final MarkerAnnotation region, final Shape area,
			final String toolTip) {
		// These entities always use renderer index -1 and no URL.
		super(figure, area, -1, toolTip, null);
		this.region = region;
	}
}
