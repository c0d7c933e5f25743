/*
 * Draws outer and inner LIContour lists over an ImagePlus by forwarding construction, painting and
 * cloning to ContourOverlayBase.
 */
package com.obnozo.labimage.core.math.external.segmentation.contours;

import com.obnozo.labimage.core.math.segmentation.contours.ContourOverlayBase;

import ij.ImagePlus;

import java.awt.Graphics;
import java.util.List;

public class LIContourOverlay extends ContourOverlayBase {
	private static final long serialVersionUID = 6893033245615737503L;

	/**
	 * Both contour lists go to the base class, which paints them when paint is called.
	 */
	public LIContourOverlay(ImagePlus imp, List<LIContour> outerContours, List<LIContour> innerContours) {
		super(imp, outerContours, innerContours);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
