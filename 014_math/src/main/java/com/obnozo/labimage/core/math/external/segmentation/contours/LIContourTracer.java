/*
 * Traces contours and regions in an ImageProcessor by delegating to ContourTracerBase, narrowing
 * the returned types to LIContour and LIBinaryRegion for callers in this package.
 */
package com.obnozo.labimage.core.math.external.segmentation.contours;

import com.obnozo.labimage.core.math.external.segmentation.regions.LIBinaryRegion;
import com.obnozo.labimage.core.math.segmentation.contours.ContourTracerBase;

import ij.process.ImageProcessor;

import java.util.Collection;
import java.util.List;

public class LIContourTracer extends ContourTracerBase{

	public LIContourTracer(ImageProcessor ip) {
		super(ip);
	}

	@Override
	public List<LIContour> getOuterContours() {
		return super.getOuterContours();
	}

	@Override
	public List<LIContour> getInnerContours() {
		return super.getInnerContours();
	}

	/**
	 * The return type is narrowed to LIBinaryRegion, so callers can use the wrapper type without
	 * casting.
	 */
	@Override
	public Collection<? extends LIBinaryRegion> getRegions() {
		return super.getRegions();
	}

	/**
	 * Static, so it changes the base class setting and is not tied to one tracer.
	 */
	public static void setVerbose(boolean verbose) {
		ContourTracerBase.setVerbose(verbose);
	}
}
