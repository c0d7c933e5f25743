/*
 * Binds a hit area to its LineMarker and to the owning figure, in the same form as
 * LabelledRegionEntity.
 */
package com.obnozo.labimage.tlc.chart;

import com.obnozo.labimage.core.charting.external.view.LIAbstractChartFigure;

import java.awt.Shape;

/**
 * Entity that carries its corresponding {@link LineMarker} object.
 * 
 */
public class MarkerRegionEntity extends FigureAnnotationEntity {

	private static final long serialVersionUID = -3789228390944722169L;

	private LineMarker marker;

	public LineMarker getMarker() {
		return marker;
	}

	public MarkerRegionEntity(final LIAbstractChartFigure figure,
			final LineMarker marker, final Shape area, final String toolTip) {
		// Renderer index is fixed at -1, and no URL is set.
		super(figure, area, -1, toolTip, null);
		this.marker = marker;
	}

}
