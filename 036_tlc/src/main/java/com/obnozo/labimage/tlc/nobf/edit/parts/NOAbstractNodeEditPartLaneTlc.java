/*
 * Area node type for lanes, whose subclasses hold a lane work image and can delete it, a display
 * image or an XY series by index. Each subclass also returns its band children filtered and
 * sorted.
 */
package com.obnozo.labimage.tlc.nobf.edit.parts;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LIAbstractAreaNodeEditPart;

import ij.process.ImageProcessor;

import java.util.ArrayList;

import org.eclipse.gmf.runtime.notation.View;

public abstract class NOAbstractNodeEditPartLaneTlc extends
		LIAbstractAreaNodeEditPart {

	/**
	 * Public static counter that nothing in this class changes.
	 */
	public static int instanceCount = 0;

	protected NOAbstractNodeEditPartLaneTlc(View view) {
		super(view);
	}
	
	public abstract ImageProcessor getLaneWorkImage();
	
	public abstract void setLaneWorkImage(ImageProcessor laneWorkImage);

	public abstract void deleteLaneWorkImage();
	
	public abstract void deleteLaneDisplayImage();

	public abstract void deleteXYSeries(int seriesIdx);
	
	public abstract ArrayList<NOAbstractNodeEditPartBandTlc> getFilteredAndSortedChildrenForBands();
}
